package com.brirono.common.https.convert;

import com.google.gson.Gson;

/** The one Gson that turns request bodies and answers into JSON and back. */
public class GsonConvert {
    public static Gson gson = new Gson();
}
