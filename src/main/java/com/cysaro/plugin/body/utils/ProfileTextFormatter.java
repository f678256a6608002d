package com.cysaro.plugin.body.utils;

import android.content.Context;

import com.cysaro.plugin.R;

/**
 * Turns the profile's numeric codes into labels. Sex 1 takes the male personality labels, any
 * other sex the female ones; a code outside a list gives an empty label.
 */
public class ProfileTextFormatter {
    public static String formatPersonality(Context context, int sex, int personality) {
        return label(context, sex == 1 ? R.array.personality_male : R.array.personality_female, personality);
    }

    public static String formatRelationship(Context context, int relationship) {
        return label(context, R.array.relationship, relationship);
    }

    private static String label(Context context, int arrayId, int index) {
        String[] labels = context.getResources().getStringArray(arrayId);
        return index >= 0 && index < labels.length ? labels[index] : "";
    }
}
