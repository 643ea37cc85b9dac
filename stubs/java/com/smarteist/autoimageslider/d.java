// Stand-in for the auto image slider library's slide: an image URL, a description, a colour and
// a click listener. SliderLayout.a(d) builds and shows its view.
package com.smarteist.autoimageslider;

import android.content.Context;

public class d {

    /** Called when the slide is tapped. */
    public interface a_2 {
        void a(d slide);
    }

    private final Context context;
    private String imageUrl;
    private String description;
    private int color;
    private a_2 listener;

    public d(Context context) {
        this.context = context;
    }

    /** Sets the image URL. */
    public void b(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** Sets the description. */
    public void a(String description) {
        this.description = description;
    }

    /** Sets the colour shown behind the image. */
    public void a(int color) {
        this.color = color;
    }

    /** Sets the click listener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    Context getContext() {
        return context;
    }

    String getImageUrl() {
        return imageUrl;
    }

    String getDescription() {
        return description;
    }

    int getColor() {
        return color;
    }

    a_2 getListener() {
        return listener;
    }
}
