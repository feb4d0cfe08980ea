package com.cyrenex.controlcenter.task.screenrecord;

import android.media.MediaCodecInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Names of codec profiles as MediaCodecInfo.CodecProfileLevel spells its constants:
 * "AVCProfileHigh-AVCLevel41" is a profile with its level, "AACObjectLC" a profile alone.
 */
final class CodecProfiles {
    private CodecProfiles() {
    }

    /**
     * The profile and level a name stands for (level 0 when the name has none); null for
     * "Default" or any name that is not made of those constants.
     */
    static MediaCodecInfo.CodecProfileLevel fromName(String name) {
        if (name == null) {
            return null;
        }
        // "AVCProfileHigh-AVCLevel41" splits into two parts; a name with a third part is rejected.
        String[] parts = name.split("-");
        if (parts.length > 2) {
            return null;
        }
        Integer profile = constant(parts[0]);
        // A name without a level, such as an AAC object type, gets level 0.
        Integer level = parts.length == 2 ? constant(parts[1]) : Integer.valueOf(0);
        if (profile == null || level == null) {
            return null;
        }
        MediaCodecInfo.CodecProfileLevel profileLevel = new MediaCodecInfo.CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = level;
        return profileLevel;
    }

    /**
     * The name fromName reads back: AVC profile and level for video/avc, the AAC object type for
     * audio/mp4a-latm; null for other types or values that no constant holds.
     */
    static String toName(MediaCodecInfo.CodecProfileLevel profileLevel, String mimeType) {
        if (CodecOptions.AUDIO_MIME.equals(mimeType)) {
            return constantName("AACObject", profileLevel.profile);
        }
        if (!CodecOptions.VIDEO_MIME.equals(mimeType)) {
            return null;
        }
        String profile = constantName("AVCProfile", profileLevel.profile);
        String level = constantName("AVCLevel", profileLevel.level);
        if (profile == null || level == null) {
            // A profile whose level matches no constant is named alone, and fromName reads it back
            // with level 0.
            return profile;
        }
        return profile + "-" + level;
    }

    private static Integer constant(String name) {
        try {
            Field field = MediaCodecInfo.CodecProfileLevel.class.getField(name);
            // getField finds only public fields; a missing one throws and is caught below. The
            // static int check keeps out any other kind of field.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                return field.getInt(null);
            }
        } catch (Exception e) {
            // not a constant of CodecProfileLevel
        }
        return null;
    }

    private static String constantName(String prefix, int value) {
        // getFields has no fixed order, so when two constants with the prefix share a value,
        // either name may come back.
        for (Field field : MediaCodecInfo.CodecProfileLevel.class.getFields()) {
            if (field.getName().startsWith(prefix) && Modifier.isStatic(field.getModifiers())
                    && field.getType() == int.class) {
                try {
                    if (field.getInt(null) == value) {
                        return field.getName();
                    }
                } catch (IllegalAccessException e) {
                    // public fields are readable
                }
            }
        }
        return null;
    }
}
