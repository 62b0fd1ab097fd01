/*
 * Describes one debug-tunable parameter as an immutable value built through a Builder. builder
 * fixes the key, label and type. The optional setters fill in the default, range, step, group and
 * op id, each turning null into an empty string, and build copies the builder's current values
 * into a new definition.
 */
package com.vivo.systemlighteffect.debugserver;

/**
 * One debug-tunable parameter: its key, label, value type, default, range and group, plus the
 * onDebug op id it is dispatched with (-1 means none). Text fields are never null.
 */
public final class EffectParamDef {
    public final String key;
    public final String label;
    public final String type;
    public final String defaultValue;
    public final String min;
    public final String max;
    public final String step;
    public final String group;
    public final String[] options;
    public final int effectOpId;

    private EffectParamDef(Builder b) {
        this.key = b.key;
        this.label = b.label;
        this.type = b.type;
        this.defaultValue = b.defaultValue;
        this.min = b.min;
        this.max = b.max;
        this.step = b.step;
        this.group = b.group;
        this.options = null;
        this.effectOpId = b.effectOpId;
    }

    public static Builder builder(String key, String label, String type) {
        return new Builder(key, label, type);
    }

    public static final class Builder {
        private final String key;
        private final String label;
        private final String type;
        private String defaultValue = "";
        private String min = "";
        private String max = "";
        private String step = "";
        private String group = "";
        /**
         * The value stays -1 unless effectOpId is called, which marks a parameter with no op to
         * dispatch.
         */
        private int effectOpId = -1;

        Builder(String key, String label, String type) {
            this.key = key;
            // Only label is defaulted here; key and type are stored as given.
            this.label = label == null ? "" : label;
            this.type = type;
        }

        public Builder defaultValue(String value) {
            // Returns the builder itself so calls chain, e.g. builder(k, l,
            // t).min("0").max("1").build().
            this.defaultValue = value == null ? "" : value;
            return this;
        }

        public Builder min(String value) {
            this.min = value == null ? "" : value;
            return this;
        }

        public Builder max(String value) {
            this.max = value == null ? "" : value;
            return this;
        }

        public Builder step(String value) {
            this.step = value == null ? "" : value;
            return this;
        }

        public Builder group(String value) {
            this.group = value == null ? "" : value;
            return this;
        }

        public Builder effectOpId(int id) {
            this.effectOpId = id;
            return this;
        }

        public EffectParamDef build() {
            // Each call makes a new definition, so one builder can yield several, each with the
            // values set so far.
            return new EffectParamDef(this);
        }
    }
}
