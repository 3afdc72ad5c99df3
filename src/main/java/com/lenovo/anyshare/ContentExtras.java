package com.lenovo.anyshare;

import java.util.HashMap;
import java.util.Map;

public abstract class ContentExtras {

    private Map extras;

    /**
     * Put content extra; null values are ignored.
     */
    private void putExtra(String key, Object value) {

        // A null key fails here even if the value is null.
        Preconditions.checkNotNull(key);

        // A null value is never stored, so it cannot overwrite an existing entry.
        if (value != null) {

            if (extras == null) {
                // Created lazily with a small capacity, since most contents carry few extras.
                extras = new HashMap(2);
            }

            extras.put(key, value);
        }
    }

    /**
     * Return content extra.
     *
     * @param key
     * @param defaultValue
     */
    public Object getExtra(String key, Object defaultValue) {

        Object value;

        if (extras == null) {

            value = defaultValue;

        } else {

            value = extras.get(key);
        }

        // A stored value always wins; the default is returned only when the key is absent.
        return value != null ? value : defaultValue;
    }

    /**
     * Put boolean's extra
     *
     * @param key   key
     * @param value value
     */
    public void putBoolean(String key, boolean value) {

        putExtra(key, Boolean.valueOf(value));
    }

    /**
     * Get boolean's extra
     *
     * @param key          key
     * @param defaultValue default value
     */
    public boolean getBoolean(String key, boolean defaultValue) {

        Object value = getExtra(key, Boolean.valueOf(defaultValue));

        Boolean result = defaultValue;

        try {
            // A value of another type under this key reports a failure through Preconditions.fail;
            // result then stays at the default only if that call returns normally.
            result = (Boolean) value;
        } catch (ClassCastException e) {
            Preconditions.fail(String.format("%s's content extras is not %s type.", key, "boolean"));
        }

        return result.booleanValue();
    }

}
