package com.telrivan.skillbox.json;

import retrofit2.Response;

/**
 * Holds the two replies zipped together for a news page: the article and its comments.
 */
public class NewsDetailAndComment {

    public Response<Object> responseNewsDetail;
    public Response<Object> responseWriteComment;

    public NewsDetailAndComment(Response<Object> responseNewsDetail, Response<Object> responseWriteComment) {
        this.responseNewsDetail = responseNewsDetail;
        this.responseWriteComment = responseWriteComment;
    }
}
