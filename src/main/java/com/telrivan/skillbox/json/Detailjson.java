package com.telrivan.skillbox.json;

import retrofit2.Response;

/**
 * Holds the two replies that are zipped together before a detail page opens: the product
 * detail and the check of the user's shelf for that product.
 */
public class Detailjson {

    public Response<Object> responseDetail;
    public Response<Object> responseCheckMyshelf;

    public Detailjson(Response<Object> responseDetail, Response<Object> responseCheckMyshelf) {
        this.responseDetail = responseDetail;
        this.responseCheckMyshelf = responseCheckMyshelf;
    }
}
