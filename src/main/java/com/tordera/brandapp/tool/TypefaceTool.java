/*
 * Loads two typefaces from assets and applies them to TextViews or TextPaints by index.
 * initTypeface reads each index and font file name from resources and caches the built Typeface
 * under that index. Until it runs, or when a font fails to load, the setters leave the text's
 * typeface unchanged.
 */
package com.tordera.brandapp.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.tordera.brandapp.R;

public class TypefaceTool {

    private static String TAG = TypefaceTool.class.getSimpleName();
    /**
     * Keyed by the resource-defined indexes; if both indexes are equal the English face replaces
     * the Chinese one.
     */
    private static SparseArray<Typeface> typefaceMap = new SparseArray<>();
    /**
     * The defaults 1 and 2 hold only until initTypeface overwrites them with the R.integer values.
     */
    public static int CHINESE_TYPEFACE_INDEX = 1;
    public static int ENGLISH_TYPEFACE_INDEX = 2;

    public static void initTypeface(Context context) {
        Resources resources = context.getResources();
        CHINESE_TYPEFACE_INDEX = resources.getInteger(R.integer.chinese_typeface_index);
        ENGLISH_TYPEFACE_INDEX = resources.getInteger(R.integer.english_typeface_index);
        typefaceMap.put(CHINESE_TYPEFACE_INDEX,
                buildTypeface(context,
                        resources.getString(R.string.chinese_typeface_filename)));
        typefaceMap.put(ENGLISH_TYPEFACE_INDEX,
                buildTypeface(context,
                        resources.getString(R.string.english_typeface_filename)));
    }

    /**
     * Returns null when the asset cannot be loaded, after printing the exception.
     */
    private static Typeface buildTypeface(Context context, String textFontName) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), textFontName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return typeface;
    }

    public static void setTypefacesOfTextViews(View layout, int[] textsId, int[] typefaceIndexes) {
        if (textsId != null && typefaceIndexes != null) {
            // Pairs ids and indexes by position and stops at the shorter array; e.g. 3 ids with 2
            // indexes styles only the first 2. Ids that are not found, or views that are not
            // TextViews, are skipped.
            for (int i = 0; ((i < textsId.length) & (i < typefaceIndexes.length)); i++) {

                View text = layout.findViewById(textsId[i]);
                if (text instanceof TextView) {
                    setTypefaceOfTextView((TextView) text, typefaceIndexes[i]);
                }
            }
        }
    }

    public static void setTypefaceOfTextView(TextView targetText, int typefaceIndex) {
        Typeface typeface = typefaceMap.get(typefaceIndex);
        if (typeface != null)
            targetText.setTypeface(typeface);
    }

    public static void setTypefaceOfTextPaint(TextPaint textPaint, int typefaceIndex) {
        Typeface typeface = typefaceMap.get(typefaceIndex);
        if (typeface != null)
            textPaint.setTypeface(typeface);
    }
}
