package com.veldanix.youth.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.veldanix.youth.model.entity.exercise.answer.Score;

import java.lang.reflect.Type;

/**
 * Reads one ScoreData entry. Evaluated answers store a Score object; answers without an evaluation
 * store a plain string, the voice URL (empty when there is none), which becomes a Score holding
 * only that URL.
 */
public class GsonScoreAdapter implements JsonDeserializer<Score> {
    private final Gson mGson = new Gson();

    @Override
    public Score deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonObject()) {
            return mGson.fromJson(json, Score.class);
        }
        if (json.isJsonPrimitive()) {
            Score score = new Score();
            score.setVoiceUrl(json.getAsString());
            return score;
        }
        return null;
    }
}
