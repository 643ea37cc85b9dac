// Stand-in for the auto image slider library's SliderView: a slide with an image URL, a
// description, its text colour and a click listener. SliderLayout.addSliderView builds and shows
// its view.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Color;

public class SliderView {

    /** Called when the slide is tapped. */
    public interface OnSliderClickListener {
        void onSliderClick(SliderView sliderView);
    }

    private final Context context;
    private String imageUrl;
    private String description;
    private int descriptionTextColor = Color.WHITE;
    private OnSliderClickListener listener;

    public SliderView(Context context) {
        this.context = context;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionTextColor(int descriptionTextColor) {
        this.descriptionTextColor = descriptionTextColor;
    }

    public void setOnSliderClickListener(OnSliderClickListener listener) {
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

    int getDescriptionTextColor() {
        return descriptionTextColor;
    }

    OnSliderClickListener getListener() {
        return listener;
    }
}
