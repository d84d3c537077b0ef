// Stands in for ShareSDK's OnekeyShare (not published): hands the title, text, url and image to
// Android's share chooser. The image goes as a content uri of the FileProvider
// "<package>.fileprovider" when the manifest declares one that covers it, else the text goes alone.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;

public class OnekeyShare {
    private String title;
    private String text;
    private String imagePath;
    private String url;
    private String site;

    /** Sign-in to share platforms does not arise with the share chooser. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The chooser has no title link: the url goes with the text. */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    /** The chooser shows the site's name only. */
    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, (text != null ? text : "") + (url != null && url.length() > 0 ? "\n" + url : ""));
        if (imagePath != null && new File(imagePath).isFile()) {
            try {
                send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", new File(imagePath)));
                send.setType("image/*");
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (RuntimeException e) {
                Log.w("OnekeyShare", "image not shared: " + e);
            }
        }
        context.startActivity(Intent.createChooser(send, site));
    }
}
