// Stand-in for the video player library's texture view (library not served): a TextureView the player draws on.
package fm.video;

import android.content.Context;
import android.view.TextureView;

public class ResizeTextureView extends TextureView {
    public ResizeTextureView(Context context) {
        super(context);
    }
}
