/*
 * Bundles eight Retrofit responses, one per shelf category, into a single object; the constructor
 * copies each argument by position into the public field of the same role, so swapping two
 * arguments silently swaps categories.
 */
package com.telrivan.skillbox.json;

import retrofit2.Response;

public class ShelfCategories {

    public Response<Object> responseBook, responseMagazine, responseCd_Dvd, responseEbook, responseEmagazine, responseInformation, responseMultimedia, responseAudioBook;

    /**
     * No argument is checked, so a null response is stored as null.
     */
    public ShelfCategories(Response<Object> responseBook, Response<Object> responseMagazine, Response<Object> responseCd_Dvd, Response<Object> responseEbook, Response<Object> responseEmagazine, Response<Object> responseInformation, Response<Object> responseMultimedia, Response<Object> responseAudioBook) {
        this.responseBook = responseBook;
        this.responseMagazine = responseMagazine;
        this.responseCd_Dvd = responseCd_Dvd;
        this.responseEbook = responseEbook;
        this.responseEmagazine = responseEmagazine;
        this.responseInformation = responseInformation;
        this.responseMultimedia = responseMultimedia;
        this.responseAudioBook = responseAudioBook;
    }

}
