/*
 * Subclass of the support FileProvider that adds no behaviour of its own.
 */
package video.vigo.utlity;

public class GenericFileProvider extends android.support.v4.content.FileProvider {
}
