/*
 * Glide bitmap transformation, used by the adapters for profile pictures, that takes the centred
 * square of an image and draws it as an anti-aliased circle. The same class also holds a static
 * grading helper, appreciation. It turns a note and a level name into a map holding an HTML
 * observation, a letter suffix and a background colour. The level decides whether a picture and a
 * letter are added, while the colour depends only on the note.
 */
package com.telratro.gspguilikei.auther;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.HashMap;

public class CircleTransform extends BitmapTransformation {
    public CircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // The requested outWidth and outHeight are not used; the output side always equals the
        // shorter side of the source.
        return circleCrop(pool, bitmap);
    }

    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {

        if (source == null) return null;

        // For example, a 200x120 source gives size 120, x 40 and y 0, which selects the middle
        // 120x120 square.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // A pooled bitmap of the right size and config is reused when one is available; otherwise
        // a new bitmap is allocated.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the square's pixels unscaled, since the square and the canvas are the
        // same size; CLAMP only matters outside the square's edges.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // For size 120, r is 60, so the circle is centred at (60, 60) and touches all four edges.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache key; it is the same for every instance, so all
        // CircleTransform results for a source share one cache entry.
        return getClass().getName();
    }

    /**
     * Returns a map with the keys error, error_msg, observation, texte_note and bgColor. nomNiveau
     * must not be null, because equalsIgnoreCase is called on it.
     */
    public static HashMap<String, String> appreciation(float note, String nomNiveau){
        String observation = "";
        String texte_note = "";
        String bgColor = "";

        String img="";
        String lettre="";

        HashMap<String, String> params = new HashMap<>();
        params.put("error", "true");
        params.put("error_msg", "");

        // Rounded to two decimals before the grading, so that the grade and the colour below judge
        // the same note.
        note = (float) (Math.round(note * 100.0)/100.0);


        // Only this level gets a picture and a letter; other levels get only the observation text.
        boolean niveauMaternelle = nomNiveau.equalsIgnoreCase(Constantes.MATERNELLE);

        // The bands are tested in ascending order, so each branch covers notes from the previous
        // bound up to, but not including, its own bound. For example, 7.25 fails "< 7" and passes
        // "< 8", giving "Bien" and "C+". A negative note falls into the "< 3" band, and 9.5 or
        // above gives "A+".
        if(niveauMaternelle){
            if(note == 0){
                observation = "Echec";
                img = "maternelle_emoticone_note_0.jpg";
                lettre = "F";
            }else if(note < 3){
                observation = "Echec";
                img = "maternelle_emoticone_note_2.jpg";
                lettre = "F";
            }else if(note < 4){
                observation = "Faible";
                img = "maternelle_emoticone_note_3.jpg";
                lettre = "E";
            }else if(note < 5){
                observation = "Faible";
                img = "maternelle_emoticone_note_4.jpg";
                lettre = "E";
            }else if(note < 6){
                observation = "Passable";
                img = "maternelle_emoticone_note_5.jpg";
                lettre = "D";
            }
            else if(note < 7){
                observation = "Assez bien";
                img = "maternelle_emoticone_note_7.jpg";
                lettre = "C";
            }
            else if(note < 8){
                observation = "Bien";
                img = "maternelle_emoticone_note_7.jpg";
                lettre = "C+";
            }
            else if(note < 8.5){
                observation = "Tr\u00e8s bien";
                img = "maternelle_emoticone_note_8.jpg";
                lettre = "B";
            }
            else if(note < 9){
                observation = "Excellent";
                img = "maternelle_emoticone_note_10.jpg";
                lettre = "B+";
            }
            else if(note < 9.5){
                observation = "Excellent";
                img = "maternelle_emoticone_note_10.jpg";
                lettre = "A";
            }
            else {
                observation = "Excellent";
                img = "maternelle_emoticone_note_10.jpg";
                lettre = "A+";
            }
        }else {
            // The observation bands are the same as above, but img and lettre stay empty, so no
            // picture or letter is added further down.
            if(note == 0){
                observation = "Echec";
                img = "";
                lettre = "";
            }else if(note < 3){
                observation = "Echec";
                img = "";
                lettre = "";
            }else if(note < 4){
                observation = "Faible";
                img = "";
                lettre = "";
            }else if(note < 5){
                observation = "Faible";
                img = "";
                lettre = "";
            }else if(note < 6){
                observation = "Passable";
                img = "";
                lettre = "";
            }
            else if(note < 7){
                observation = "Assez bien";
                img = "";
                lettre = "";
            }
            else if(note < 8){
                observation = "Bien";
                img = "";
                lettre = "";
            }
            else if(note < 8.5){
                observation = "Tr\u00e8s bien";
                img = "";
                lettre = "";
            }
            else if(note < 9){
                observation = "Excellent";
                img = "";
                lettre = "";
            }
            else if(note < 9.5){
                observation = "Excellent";
                img = "";
                lettre = "";
            }
            else {
                observation = "Excellent";
                img = "";
                lettre = "";
            }
        }

        // For example, lettre "B" gives " => B"; with an empty letter, texte_note stays empty.
        if(!lettre.equalsIgnoreCase(""))
            texte_note = " => "+lettre;

        // Puts a 30x30 image tag, with its path built under AppConfig.ROOT_LINK, and a line break
        // in front of the observation text.
        if(!img.equalsIgnoreCase(""))
            observation = "<img src=\""+ AppConfig.ROOT_LINK + "/note_evaluation/"+img+"\" width=\"30\" height=\"30\"/><br>"+observation;


        // The colour ignores the level. Only a note of exactly 5 gets the middle colour, and
        // because of the earlier rounding a note of 4.996 becomes 5.0 and lands there; 5.01 takes
        // the last branch, and a negative note takes the "< 5" branch.
        if(note == 0) {
            bgColor = "#FFFFFF";
        }
        else if(note < 5) {
            bgColor = "#FABED9";
        }else if(note == 5) {
            bgColor = "#F5FABE";
        }else {
            bgColor = "#B2F7E2";
        }

        params.put("observation", observation);
        params.put("texte_note", texte_note);
        params.put("bgColor", bgColor);

        return params;
    }
}
