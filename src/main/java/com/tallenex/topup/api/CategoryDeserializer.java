/*
 * Turns a category JSON object into a Category. Plain Gson fills the directly mapped fields, and
 * then six display settings are copied from the nested extra_info object.
 */
package com.tallenex.topup.api;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tallenex.topup.model.Category;

import java.lang.reflect.Type;

public class CategoryDeserializer implements JsonDeserializer {
    private static final String TAG = CategoryDeserializer.class.getSimpleName();

    @Override
    public Object deserialize(JsonElement json,
                              Type typeOfT,
                              JsonDeserializationContext context)
            throws JsonParseException {

        // A new Gson, not the context, parses the base fields, so adapters registered elsewhere do
        // not apply to this object.
        Gson gson = new Gson();
        Category category = gson.fromJson(json, Category.class);

        // extra_info and each of the six keys read below must exist. JsonObject returns null for a
        // missing one, and the chained call then throws.
        JsonObject extInfo = json.getAsJsonObject().getAsJsonObject("extra_info");
        category.setHeaderTitle(extInfo.get("header_title").getAsString());
        category.setColumnsNum(extInfo.get("columns").getAsInt());
        category.setWow(extInfo.get("flag_wow").getAsBoolean());
        category.setWowTitle(extInfo.get("wow_title").getAsString());
        category.setFlagCustomPay(extInfo.get("flag_custom_pay").getAsBoolean());
        category.setCustomPayTitle(extInfo.get("custom_pay_title").getAsString());

        return category;
    }

    public String getClientCode() {
        return "CS5";
    }
}
