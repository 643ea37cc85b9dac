/*
 * Lists language names in the shared list_data row layout. It hides that layout's video card and
 * shows its language card. The row whose index matches the stored language position is
 * highlighted. The item count comes from languages. Each step catches and prints its exceptions,
 * so a failed step leaves a null holder or an unbound row instead of crashing.
 */
package video.vigo.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import video.vigo.R;
import video.vigo.utlity.Prefs;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		
		/**
		 * Static, so it is shared by every instance and holds whichever context the two-argument
		 * constructor set last. The no-argument constructor leaves it unchanged, yet
		 * onBindViewHolder reads it for colors.
		 */
		public static Context context;
		public ArrayList<String> items = new ArrayList<String>();
		public ArrayList<String> languages = new ArrayList<String>();
    private boolean selected = false;
		public int columns = 4;
		
		public static String prefix = "";
		public static String suffix = "";
        public static String title = "";
		public int selectedIndex = 0;
		
		public LanguageAdapter(){
		}

	public LanguageAdapter(Context context, ArrayList<String> languages) {
		// Assigns the static field through this.
		this.context = context;

		this.languages = languages;
	}
		
				
	/**
	 * Returns null if inflation throws.
	 */
	private RecyclerView.ViewHolder createViewHolder(ViewGroup parent,
                               LayoutInflater inflater) {
		RecyclerView.ViewHolder viewHolder = null;
		try
		{
			View v = inflater.inflate(R.layout.list_data,
					parent, false);

			viewHolder = new LanguageHolder(v) ;
		}catch(Exception e){
			e.printStackTrace();
		}
		return viewHolder;
	}

	@Override
	public int getItemCount() {
		// If languages is null, the NullPointerException is caught and the count stays 0.
		int size = 0;
		try
		{
			size = languages.size();
		}catch(Exception e){
			e.printStackTrace();
		}
		return size;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		RecyclerView.ViewHolder holder = null;
		try
		{
			holder = createViewHolder(parent,
					LayoutInflater.from(parent.getContext()));
		}catch(Exception e){
			e.printStackTrace();
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		try
		{
			// If the holder is not a LanguageHolder, the cast throws, the exception is caught, and
			// the row is left as it was.
			LanguageHolder h = (LanguageHolder) holder;


			// list_data holds both cards, so each bind has to choose which one is visible.
			h.videoCard.setVisibility(View.GONE);
			h.languageCard.setVisibility(View.VISIBLE);
            h.title.setText(languages.get(position));
            // The row whose index equals Prefs.getLanguagePos() is highlighted; any other row,
            // including a recycled one, gets the plain colors back.
            if (Prefs.getLanguagePos() == position) {
                h.languageCard.setCardBackgroundColor(context.getResources().getColor(R.color.pink));
                h.title.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                h.languageCard.setCardBackgroundColor(context.getResources().getColor(R.color.cardview_light_background));
                h.title.setTextColor(context.getResources().getColor(R.color.languageText));
            }
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Looks up views by their ids in list_data. The video card is kept only so it can be hidden.
	 */
	protected class LanguageHolder extends RecyclerView.ViewHolder {
		public CardView videoCard, languageCard;
		public TextView title;
		
		public LanguageHolder(View itemView) {
			super(itemView);
	
			title = itemView.findViewById(R.id.tvLanTitle);

			videoCard = itemView.findViewById(R.id.cvVideo);
			languageCard = itemView.findViewById(R.id.cvLanguage);
		}
	}
}
