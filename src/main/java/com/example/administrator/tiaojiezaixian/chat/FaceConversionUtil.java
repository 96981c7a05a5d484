/*
 * Loads the emoji table from the asset named emoji and turns bracketed codes in text into inline
 * images. getFileText must run first. It fills emojiMap from code to drawable name, the flat
 * emojis list, and emojiLists, which holds pages of 20 emoji plus a final delete cell.
 * getExpressionString looks up each bracketed code in a string, and addFace wraps one code in a
 * span; both size images through imageSpan. getInstance hands out the shared instance.
 */
package com.example.administrator.tiaojiezaixian.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.example.administrator.tiaojiezaixian.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji table, read from the asset "emoji" (lines "drawable name,[code]"), in pages of 20
 * emoji and a delete cell; turns "[code]" text into images.
 */
public class FaceConversionUtil {
    private static final int PAGE_SIZE = 20;
    private static FaceConversionUtil mFaceConversionUtil;

    public HashMap<String, String> emojiMap = new HashMap<>();
    public List<ChatEmoji> emojis = new ArrayList<>();
    public List<List<ChatEmoji>> emojiLists = new ArrayList<>();

    /**
     * Creates the instance lazily on the first call, and later calls return that same instance, so
     * the loaded table is shared.
     */
    public static FaceConversionUtil getInstance() {
        if (mFaceConversionUtil == null) {
            mFaceConversionUtil = new FaceConversionUtil();
        }
        return mFaceConversionUtil;
    }

    public SpannableString getExpressionString(Context context, String str) {
        SpannableString spannableString = new SpannableString(str);
        // Matches '[' then one or more non-bracket characters then ']', e.g. in "hi[a]b" it
        // matches "[a]" from 2 to 5.
        Matcher matcher = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(str);
        while (matcher.find()) {
            String name = emojiMap.get(matcher.group());
            // A code missing from emojiMap, or whose drawable name does not resolve, gets id 0 and
            // stays plain text.
            int resId = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (resId != 0) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the image span.
                spannableString.setSpan(imageSpan(context, resId), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public SpannableString addFace(Context context, int imgId, String character) {
        SpannableString spannable = new SpannableString(character);
        // The span covers the whole string, so character must not be empty: Android rejects a
        // zero-length exclusive-exclusive span with IllegalArgumentException.
        spannable.setSpan(imageSpan(context, imgId), 0, character.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private ImageSpan imageSpan(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // Images are 20 dp square, e.g. 40 px at density 2.0, and ALIGN_BOTTOM lines them up with
        // the bottom of the text.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }

    public void getFileText(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines that do not split into exactly two parts are skipped.
                String[] text = line.split(",");
                if (text.length != 2) {
                    continue;
                }
                int resId = context.getResources().getIdentifier(text[0], "drawable", context.getPackageName());
                // Entries whose drawable name does not resolve are dropped, so emojis holds only
                // codes that can be drawn.
                if (resId != 0) {
                    emojiMap.put(text[1], text[0]);
                    ChatEmoji emoji = new ChatEmoji();
                    emoji.setId(resId);
                    emoji.setCharacter(text[1]);
                    emojis.add(emoji);
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Pages 20 at a time, e.g. 45 emoji give pages 0–19, 20–39 and 40–44, and the last page is
        // padded with 15 fillers.
        for (int start = 0; start < emojis.size(); start += PAGE_SIZE) {
            // Copies the sublist so that padding the page does not write through to emojis.
            List<ChatEmoji> page = new ArrayList<>(emojis.subList(start, Math.min(start + PAGE_SIZE, emojis.size())));
            // Fillers keep id 0 and an empty code, so FaceAdapter leaves them blank.
            while (page.size() < PAGE_SIZE) {
                ChatEmoji blank = new ChatEmoji();
                blank.setCharacter("");
                page.add(blank);
            }
            ChatEmoji delete = new ChatEmoji();
            // Each page ends with the delete cell at position 20: a real drawable id with an empty
            // code.
            delete.setId(R.drawable.icon_del);
            delete.setCharacter("");
            page.add(delete);
            emojiLists.add(page);
        }
    }
}
