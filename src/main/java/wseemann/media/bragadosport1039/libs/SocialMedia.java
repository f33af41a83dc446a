/*
 * Holds the four social links given to the constructor and turns each one into a VIEW intent on
 * request. No link is checked here.
 */
package wseemann.media.bragadosport1039.libs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open the radio's social links.
 */
public class SocialMedia {

    private String facebook;
    private String instagram;
    private String twitter;
    private String youtube;

    public SocialMedia(String facebook, String instagram, String twitter, String youtube) {
        this.facebook = facebook;
        this.instagram = instagram;
        this.twitter = twitter;
        this.youtube = youtube;
    }

    public Intent getOpenFacebookIntent(Context context) {
        return open(facebook);
    }

    public Intent getOpenTwitterIntent(Context context) {
        return open(twitter);
    }

    public Intent getOpenYouTubeIntent(Context context) {
        return open(youtube);
    }

    public Intent getOpenInstagramIntent(Context context) {
        return open(instagram);
    }

    /**
     * NEW_TASK lets the intent start from a non-activity context; a null link makes Uri.parse
     * throw.
     */
    private static Intent open(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
