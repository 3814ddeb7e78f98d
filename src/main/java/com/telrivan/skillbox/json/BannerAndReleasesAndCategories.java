package com.telrivan.skillbox.json;

import retrofit2.Response;

/**
 * Holds the three replies zipped together for the library home page: the banner, the new
 * releases and the categories.
 */
public class BannerAndReleasesAndCategories {

    public Response<Object> responseBanner;
    public Response<Object> responseReleases;
    public Response<Object> responseCategories;

    public BannerAndReleasesAndCategories(Response<Object> responseBanner, Response<Object> responseReleases, Response<Object> responseCategories) {
        this.responseBanner = responseBanner;
        this.responseReleases = responseReleases;
        this.responseCategories = responseCategories;
    }
}
