/*
 * Lists downloaded videos in the shared list_data row layout. Each row shows a Glide thumbnail,
 * the path, the file name, a delete button and a check overlay for entries found in selectedItems.
 * The adapter keeps the caller's own list objects: the count comes from items, while rows bind
 * from videos at the same index, so the two lists must stay aligned. Delete removes the same index
 * from both lists, notifies the RecyclerView and asks the media scanner to rescan the removed
 * path.
 */
package video.vigo.adapter;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import video.vigo.R;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		
		/**
		 * Static and shared like LanguageAdapter's field. Glide and the media scanner both read
		 * it, so it must be set before rows are bound.
		 */
		public static Context context;
		public ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
		public ArrayList<VideoItem> items = new ArrayList<VideoItem>();
		public ArrayList<VideoItem> selectedItems = new ArrayList<VideoItem>();
		private boolean multiSelect = false;
		public int columns = 4;
		
		public static String prefix = "";
		public static String suffix = "";
		public int selectedIndex = 0;
		
    	public static String downloadDir = "";
		
		public VideoAdapter(){
		}

	/**
	 * Keeps references, not copies. Removals made here show up in the caller's lists, and the
	 * caller's changes show up here.
	 */
	public VideoAdapter(Context context, ArrayList<VideoItem> videos, ArrayList<VideoItem> items, ArrayList<VideoItem> selectedItems) {
		this.context = context;
		this.videos = videos;
		this.items = items;
		this.selectedItems = selectedItems;
	}
		
				
	private RecyclerView.ViewHolder createViewHolder(ViewGroup parent,
                               LayoutInflater inflater) {
		RecyclerView.ViewHolder viewHolder = null;
		try
		{
			View v = inflater.inflate(R.layout.list_data,
					parent, false);

			viewHolder = new VideoHolder(v) ;
		}catch(Exception e){
			e.printStackTrace();
		}
		return viewHolder;
	}

	@Override
	public int getItemCount() {
		int size = 0;
		try
		{
			// The count comes from items, but onBindViewHolder reads videos, so videos must be at
			// least as long as items.
			size = items.size();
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
			VideoHolder h = (VideoHolder) holder;
			
			
			h.videoCard.setVisibility(View.VISIBLE);
			h.languageCard.setVisibility(View.GONE);
			// If videos is shorter than items, this throws IndexOutOfBoundsException, which is
			// caught, and the row stays unbound.
			VideoItem video = videos.get(position);
			
			
			final String fileName = video.getFileName(), path = video.getPath();
			h.path.setText(path);
			h.fileName.setText(fileName);
			// Every bound row hides the download progress area and shows the play icon, which also
			// resets recycled rows.
			h.downloadLayout.setVisibility(View.GONE);
			h.playButton.setVisibility(View.VISIBLE);
			
			// The no_image placeholder shows until loading starts, and the thumbnail request loads
			// the same drawable to show while the file at path is decoded.
			com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
			options.placeholder(R.drawable.no_image);
			com.bumptech.glide.Glide.with(context)
					.applyDefaultRequestOptions(options)
					.load(path).thumbnail(com.bumptech.glide.Glide.with(context).load(R.drawable.no_image))
					.into(h.image);
			
			// The listener captures position and fileName as they were at bind time. Rebinding the
			// later rows after a removal gives them fresh listeners with their new positions.
			h.deleteButton.setOnClickListener(new View.OnClickListener() {
						 
				public void onClick(View v) {
						try{
			                // The file to delete is built from the download folder and fileName,
			                // not from the displayed path.
			                String filePath = Environment.getExternalStorageDirectory() + File.separator + "Vigo Downloader" + File.separator + fileName;
			                File file = new File(filePath);
			                
			                if(file.exists()){
			                    // The result of delete is ignored. The row is removed from videos
			                    // and items whether the file existed or not.
			                    file.delete();
			                    
						                // The same index is removed from both lists so they stay
						                // aligned.
						                videos.remove(position);
						                items.remove(position);
	                                notifyItemRemoved(position);
	                                // The range count is videos.size(), which covers every row
	                                // from position onward. Deleting row 1 of 5, for example,
	                                // leaves 4 entries and rebinds rows 1 to 3.
	                                notifyItemRangeChanged(position, videos.size());

								// Rescanning the deleted path lets the system media index catch up
								// with the removal.
								MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{
										filePath
								}, null, null);
			                }else{
			                	videos.remove(position);
			                	items.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, videos.size());
			                }
	                }catch(Exception e){
	                    e.printStackTrace();
	                }
		           }
		        });
			
			// The membership test uses VideoItem's equals through ArrayList.contains. The else
			// branch clears the overlay and checkbox that a recycled row may still show.
			if(selectedItems.contains(items.get(position))){
	    		h.checkLayout.setVisibility(View.VISIBLE);
	    		h.checkBox.setChecked(true);
	    	}else{
	    		h.checkLayout.setVisibility(View.GONE);
	    		h.checkBox.setChecked(false);
	    	}
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same list_data layout and ids as LanguageHolder. Here the language card is hidden
	 * and the video card shown.
	 */
	protected class VideoHolder extends RecyclerView.ViewHolder {
		public CheckBox checkBox;
		public TextView fileName, copyUrl, path, perText;
		public CardView videoCard, languageCard;
		public ImageView image,shareButton, deleteButton, playButton, waitingIcon;
		public LinearLayout checkLayout;
		public ProgressBar progressBar;
		public FrameLayout downloadLayout;
		
		public VideoHolder(View itemView) {
			super(itemView);
	
		
			videoCard = itemView.findViewById(R.id.cvVideo);
			languageCard = itemView.findViewById(R.id.cvLanguage);
			
			checkLayout = itemView.findViewById(R.id.llChk);
			checkBox = itemView.findViewById(R.id.chk);
			fileName = itemView.findViewById(R.id.tvFileName);
			copyUrl = itemView.findViewById(R.id.tvCopyUrl);
			path = itemView.findViewById(R.id.tvPath);
			perText = itemView.findViewById(R.id.tvPerText);
			deleteButton = itemView.findViewById(R.id.ivDelete);
			shareButton = itemView.findViewById(R.id.ivShare);
			image = itemView.findViewById(R.id.image);
			
			playButton = itemView.findViewById(R.id.ivplay);
			waitingIcon = itemView.findViewById(R.id.ivWaiting);
			downloadLayout = itemView.findViewById(R.id.flDownload);
			progressBar = itemView.findViewById(R.id.progressBar2);
		}
	}
}
