package com.telrivan.skillbox.activity;

import com.google.gson.JsonElement;
import com.telrivan.skillbox.AppHost;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.UncheckedIOException;

/** Puts the server's users back after each test: one server serves the whole test run. */
public class KeptUsers extends ExternalResource {
    private JsonElement users;

    @Override
    protected void before() throws IOException {
        users = AppHost.server().data().get("users").deepCopy();
    }

    @Override
    protected void after() {
        try {
            AppHost.server().data().add("users", users);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
