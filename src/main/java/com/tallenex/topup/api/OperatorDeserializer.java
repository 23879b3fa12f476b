/*
 * Builds an Operator from JSON in two passes. Plain Gson maps the direct fields, and then colors,
 * hints, titles and the column count are copied from the ext_info object. Each category already
 * parsed inside the operator then gets its display settings from its own extra object, so
 * CategoryDeserializer plays no part here.
 */
package com.tallenex.topup.api;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tallenex.topup.model.Category;
import com.tallenex.topup.model.Operator;

import java.lang.reflect.Type;

class OperatorDeserializer implements JsonDeserializer {

    private static final String TAG = OperatorDeserializer.class.getSimpleName();

    @Override
    public Object deserialize(JsonElement json,
                              Type typeOfT,
                              JsonDeserializationContext context)
            throws JsonParseException {

        // Delegates so that the typed method can also be called directly and return an Operator
        // rather than an Object.
        return deserializeOperator(json, typeOfT, context);
    }

    public Operator deserializeOperator(JsonElement json,
                                        Type typeOfT,
                                        JsonDeserializationContext context)
            throws JsonParseException {

        Gson gson = new Gson();
        Operator operator = gson.fromJson(json, Operator.class);

        // ext_info and its eight keys are required. A missing key yields null from get, and the
        // chained call then throws.
        JsonObject extInfo = json.getAsJsonObject().getAsJsonObject("ext_info");
        operator.setColorPrimary(extInfo.get("primary").getAsString());
        operator.setColorPrimaryDark(extInfo.get("primary_dark").getAsString());
        operator.setColorAccent(extInfo.get("accent").getAsString());
        operator.setTextPrimary(extInfo.get("text_primary").getAsString());
        operator.setTextAccent(extInfo.get("text_accent").getAsString());
        operator.setNumberHint(extInfo.get("number_hint").getAsString());
        operator.setWowTitle(extInfo.get("wow_title").getAsString());
        operator.setColumnNum(extInfo.get("flag_columns").getAsInt());

        for (Category category : operator.getCategories()) {
            JsonObject catExtInfo = category.getExtra();
            // Categories without an extra object keep only what plain Gson set.
            if (catExtInfo != null) {
                category.setHeaderTitle(catExtInfo.get("header_title").getAsString());
                category.setColumnsNum(catExtInfo.get("columns").getAsInt());
                category.setWow(catExtInfo.get("flag_wow").getAsBoolean());
                category.setWowTitle(catExtInfo.get("wow_title").getAsString());
                category.setFlagCustomPay(catExtInfo.get("flag_custom_pay").getAsBoolean());
                category.setCustomPayTitle(catExtInfo.get("custom_pay_title").getAsString());
                category.setActionTitle(catExtInfo.get("action_title").getAsString());

                // long_title is optional. If it is missing or cannot be read as a boolean, the
                // exception is caught and the flag is set to false.
                try {
                    category.setLongTitle(catExtInfo.get("long_title").getAsBoolean());

                } catch (Exception e) {
                    e.printStackTrace();
                    category.setLongTitle(false);
                }
            }
        }

        return operator;
    }
}
