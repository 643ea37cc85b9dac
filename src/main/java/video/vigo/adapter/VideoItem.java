/*
 * Carries the name, path and url given at construction; no setters exist, so nothing shown changes
 * them later, and getName and getFileName return the same name.
 */
package video.vigo.adapter;

/**
 * One downloaded file in the gallery. Equality is identity, so a selection matches the same
 * instances that the lists hold.
 */
public class VideoItem {
    private String name;
    private String path;
    private String url;

    /**
     * progress is the download progress; a listed file is finished, so it is not kept.
     */
    public VideoItem(String name, String path, String url, String progress) {
        this.name = name;
        this.path = path;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same field as getName, unchanged.
     */
    public String getFileName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
