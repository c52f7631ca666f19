/*
 * Text helpers: width counting and truncation in which any character taking more than one byte in
 * the default charset counts as two units, a float parser that falls back to 0, and an empty check
 * used to hide TextViews with no text.
 */
package com.tordera.brandapp.tool;

import android.view.View;
import android.widget.TextView;

public class Utility {

    /**
     * e.g. "ab中" counts 1 + 1 + 2 = 4.
     */
    public static int getTextCount(String str) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            String character = str.substring(i, i + 1);
            if (character.getBytes().length > 1) {
                //是中文的話，占兩個字元
                count += 2;
            } else {
                //是英文的話，占一個字元
                count++;
            }
        }
        return count;
    }

    /**
     * len is reduced before the check, so for positive len the result fits in at most len − 1
     * units, and it is empty otherwise; e.g. "ab中" with len 4 keeps "ab", with len 5 keeps "ab中".
     */
    public static String getSubText(String str, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            String character = str.substring(i, i + 1);
            if (character.getBytes().length > 1) {
                len -= 2;    //是中文的話，占兩個Byte
                if (len <= 0) {
                    break;
                }
                sb.append(character);
            } else {
                len--;        //是英文的話，占一個Byte
                if (len <= 0) {
                    break;
                }
                sb.append(character);
            }
        }

        return sb.toString();
    }

    /**
     * Null or malformed input prints the exception and returns 0.
     */
    public static float parseFloat(String floatStr) {
        float result = 0;
        try {
            result = Float.parseFloat(floatStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static boolean isEmptyString(String string) {
        if (string == null || string.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null or empty text hides the view with GONE; non-empty text sets typeface and text but
     * leaves visibility as it was.
     */
    public static void setTypefaceAndTextOfTextView(TextView textView, int typefaceIndex, String text) {
        if (isEmptyString(text)) {
            textView.setVisibility(View.GONE);
        } else {
            TypefaceTool.setTypefaceOfTextView(textView, typefaceIndex);
            textView.setText(text);
        }
    }

}
