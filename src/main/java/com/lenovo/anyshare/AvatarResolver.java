package com.lenovo.anyshare;

import com.calterio.voiceguide.korea.R;

/**
 * The drawable of each of the eight avatars; an index out of 1 to 8 gives the first.
 */
public final class AvatarResolver {

    private static final int[] AVATARS = { R.drawable.anyshare_avatar_1, R.drawable.anyshare_avatar_2,
            R.drawable.anyshare_avatar_3, R.drawable.anyshare_avatar_4, R.drawable.anyshare_avatar_5,
            R.drawable.anyshare_avatar_6, R.drawable.anyshare_avatar_7, R.drawable.anyshare_avatar_8 };

    private AvatarResolver() {
    }

    public static int getAvatarResource(int index) {
        // Indexes 1 to 8 map to slots 0 to 7; 0 and 9 both give avatar 1.
        return AVATARS[index >= 1 && index <= AVATARS.length ? index - 1 : 0];
    }
}
