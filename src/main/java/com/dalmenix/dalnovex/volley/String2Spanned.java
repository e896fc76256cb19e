/*
 * Turns server text into styled Spanned content: emoji codes become inline drawables and {picN}
 * placeholders become remote images. Gson uses the class as a TypeAdapter through read(), and
 * parsed() is a public entry point for plain strings. Both rewrite the text into HTML and pass it
 * to Html.fromHtml with the shared imageGetter. The getter decides how to load each image by
 * whether its src parses as an integer: integer sources are loaded as resources, all others are
 * fetched as URLs. parsed() also passes MTagHandler, which attaches a click span to the last image
 * so that remote pictures open in a viewer dialog.
 */
package com.dalmenix.dalnovex.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.dalmenix.dalnovex.MainHomeActivity;
import com.dalmenix.dalnovex.application.App;
import com.dalmenix.dalnovex.constants.NetPublicConstant;
import com.dalmenix.dalnovex.luntan.TieZiDetailActivity;
import com.dalmenix.sunsunhome.R;
import com.sylarix.uilibs.extend.component.dialog.ImageViewerDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

public class String2Spanned extends TypeAdapter<Spanned> {

    /**
     * Keys are the exact text that pattern finds, f000 through f091 (92 entries). Values are
     * drawable resource ids that are written into img src attributes and later turned back into
     * ints by imageGetter.
     */
    static Map<String, Integer> map = new HashMap<String, Integer>();

    static {
        map.put("[:f000}", R.drawable.f000);
        map.put("[:f001}", R.drawable.f001);
        map.put("[:f002}", R.drawable.f002);
        map.put("[:f003}", R.drawable.f003);
        map.put("[:f004}", R.drawable.f004);
        map.put("[:f005}", R.drawable.f005);
        map.put("[:f006}", R.drawable.f006);
        map.put("[:f007}", R.drawable.f007);
        map.put("[:f008}", R.drawable.f008);
        map.put("[:f009}", R.drawable.f009);
        map.put("[:f010}", R.drawable.f010);
        map.put("[:f011}", R.drawable.f011);
        map.put("[:f012}", R.drawable.f012);
        map.put("[:f013}", R.drawable.f013);
        map.put("[:f014}", R.drawable.f014);
        map.put("[:f015}", R.drawable.f015);
        map.put("[:f016}", R.drawable.f016);
        map.put("[:f017}", R.drawable.f017);
        map.put("[:f018}", R.drawable.f018);
        map.put("[:f019}", R.drawable.f019);
        map.put("[:f020}", R.drawable.f020);
        map.put("[:f021}", R.drawable.f021);
        map.put("[:f022}", R.drawable.f022);
        map.put("[:f023}", R.drawable.f023);
        map.put("[:f024}", R.drawable.f024);
        map.put("[:f025}", R.drawable.f025);
        map.put("[:f026}", R.drawable.f026);
        map.put("[:f027}", R.drawable.f027);
        map.put("[:f028}", R.drawable.f028);
        map.put("[:f029}", R.drawable.f029);
        map.put("[:f030}", R.drawable.f030);
        map.put("[:f031}", R.drawable.f031);
        map.put("[:f032}", R.drawable.f032);
        map.put("[:f033}", R.drawable.f033);
        map.put("[:f034}", R.drawable.f034);
        map.put("[:f035}", R.drawable.f035);
        map.put("[:f036}", R.drawable.f036);
        map.put("[:f037}", R.drawable.f037);
        map.put("[:f038}", R.drawable.f038);
        map.put("[:f039}", R.drawable.f039);
        map.put("[:f040}", R.drawable.f040);
        map.put("[:f041}", R.drawable.f041);
        map.put("[:f042}", R.drawable.f042);
        map.put("[:f043}", R.drawable.f043);
        map.put("[:f044}", R.drawable.f044);
        map.put("[:f045}", R.drawable.f045);
        map.put("[:f046}", R.drawable.f046);
        map.put("[:f047}", R.drawable.f047);
        map.put("[:f048}", R.drawable.f048);
        map.put("[:f049}", R.drawable.f049);
        map.put("[:f050}", R.drawable.f050);
        map.put("[:f051}", R.drawable.f051);
        map.put("[:f052}", R.drawable.f052);
        map.put("[:f053}", R.drawable.f053);
        map.put("[:f054}", R.drawable.f054);
        map.put("[:f055}", R.drawable.f055);
        map.put("[:f056}", R.drawable.f056);
        map.put("[:f057}", R.drawable.f057);
        map.put("[:f058}", R.drawable.f058);
        map.put("[:f059}", R.drawable.f059);
        map.put("[:f060}", R.drawable.f060);
        map.put("[:f061}", R.drawable.f061);
        map.put("[:f062}", R.drawable.f062);
        map.put("[:f063}", R.drawable.f063);
        map.put("[:f064}", R.drawable.f064);
        map.put("[:f065}", R.drawable.f065);
        map.put("[:f066}", R.drawable.f066);
        map.put("[:f067}", R.drawable.f067);
        map.put("[:f068}", R.drawable.f068);
        map.put("[:f069}", R.drawable.f069);
        map.put("[:f070}", R.drawable.f070);
        map.put("[:f071}", R.drawable.f071);
        map.put("[:f072}", R.drawable.f072);
        map.put("[:f073}", R.drawable.f073);
        map.put("[:f074}", R.drawable.f074);
        map.put("[:f075}", R.drawable.f075);
        map.put("[:f076}", R.drawable.f076);
        map.put("[:f077}", R.drawable.f077);
        map.put("[:f078}", R.drawable.f078);
        map.put("[:f079}", R.drawable.f079);
        map.put("[:f080}", R.drawable.f080);
        map.put("[:f081}", R.drawable.f081);
        map.put("[:f082}", R.drawable.f082);
        map.put("[:f083}", R.drawable.f083);
        map.put("[:f084}", R.drawable.f084);
        map.put("[:f085}", R.drawable.f085);
        map.put("[:f086}", R.drawable.f086);
        map.put("[:f087}", R.drawable.f087);
        map.put("[:f088}", R.drawable.f088);
        map.put("[:f089}", R.drawable.f089);
        map.put("[:f090}", R.drawable.f090);
        map.put("[:f091}", R.drawable.f091);

    }

    /**
     * Returns the height that keeps the aspect ratio at the given width. Example: width 1080 and a
     * 540x300 drawable give 1080*300/540 = 600. The multiply runs before the integer divide so
     * that precision is kept. A zero minimum size makes createBitmap throw; inside imageGetter
     * that is caught and the drawable becomes null.
     */
    public static int get_Image_heigth(int screen_width, Drawable drawable) {
        // Scale the drawable's height to fit the given width while keeping its aspect ratio
        Bitmap bitmap = Bitmap.createBitmap(drawable.getMinimumWidth(), drawable.getMinimumHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        int image_width = bitmap.getWidth();
        int image_height = bitmap.getHeight();
        return screen_width * image_height / image_width;
    }

    /**
     * Rounds to the nearest pixel for non-negative dp. Example: 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28.0, which is cast to 28.
     */
    public static int dp2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public Spanned read(JsonReader in) throws IOException {
        Spanned result = null;
        // A JSON null is consumed so the reader moves past it, and the method returns null rather
        // than an empty Spanned.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
        } else {
            String origStr = in.nextString();
            // Replace emoji codes such as [:f000} with inline drawable images
            Matcher matcher = pattern.matcher(origStr);
            int start = 0;
            StringBuilder sb = new StringBuilder();
            // Each match copies the plain text since the previous match and then the replacement.
            // Example: "hi[:f001}!" becomes "hi<img src='id'/>!", where id is the integer resource
            // id of f001.
            while (matcher.find()) {
                int s = matcher.start();
                int e = matcher.end();
                sb.append(origStr.substring(start, s));
                String group = matcher.group();
                Integer emojId = map.get(group);
                // A code that matches the pattern but has no map entry, such as [:f500}, stays in
                // the text unchanged.
                if (emojId == null) {
                    sb.append(group);
                } else {
                    sb.append("<img src='");
                    sb.append(emojId);
                    sb.append("'/>");
                }
                start = e;
            }
            // Copies the text after the last match, or the whole string when nothing matched.
            sb.append(origStr.substring(start, origStr.length()));
            System.out.println("Spanner222" + sb.toString());
            // The escaped paragraph replacements have to run before the generic &lt;/&gt;
            // unescape, because afterwards those sequences no longer exist in escaped form. No tag
            // handler is passed here, so images built by read() get no click span.
            result = Html.fromHtml(sb.toString().replace("\n", "<br>").replace("&lt;/p&gt;", "<br>").replace("&lt;p dir=&quot;ltr&quot;&gt;", "<br>").replace("&lt;", "<").replace("&gt;", ">"), imageGetter, null);
        }
        return result;
    }

    @Override
    public void write(JsonWriter out, Spanned value) throws IOException {
    }

    /**
     * Matches three-digit codes only, so [:f1} or [:f0001} are left as text. Static fields are
     * initialized before any method runs, even though they are declared below read().
     */
    static Pattern pattern = Pattern.compile("\\[:f\\d{3}\\}");

    /**
     * The \} after the digits forces the lazy quantifier to take every digit, so "{pic123}"
     * matches whole.
     */
    private static Pattern picPattern = Pattern.compile("\\{pic\\d{1,10000}?\\}");

    /**
     * Null input returns null. Otherwise emoji codes are replaced the same way as in read(), and
     * then the picture placeholders are processed.
     */
    public static Spanned parsed(String source) {
        Spanned result = null;
        if (source == null) {

        } else {
            StringBuilder sb = new StringBuilder();
            Matcher matcher = pattern.matcher(source);
            int start = 0;
            while (matcher.find()) {
                int s = matcher.start();
                int e = matcher.end();
                sb.append(source.toString().substring(start, s));
                String group = matcher.group();
                Integer emojId = map.get(group);
                if (emojId == null) {
                    sb.append(group);
                } else {
                    sb.append("<img src='");
                    sb.append(emojId);
                    sb.append("'/>");
                }
                start = e;
            }
            sb.append(source.substring(start, source.length()));
            // Collect the ids of {picNNN} placeholders, then swap each placeholder for an image tag
            Matcher picMatcher = picPattern.matcher(sb);
            StringBuffer stringBuffer = new StringBuffer();
            ArrayList<String> arrayImgIds = new ArrayList<String>();
            // Each id is the group without its "{pic" prefix and "}" suffix. For "{pic123}"
            // (length 8), substring(4, 7) gives "123". The ids are stored in the order they
            // appear.
            while (picMatcher.find()) {
                String group = picMatcher.group();
                int length = group.length();
                String substring = group.substring(4, length - 1);
                arrayImgIds.add(substring);
            }
            // Concatenating null yields the literal text "null". This gives every placeholder the
            // same marker, "<br><img src=null/>", for the split below.
            StringBuilder stringBuilder = new StringBuilder(picMatcher.replaceAll("<br><img src=" + null + "/>"));
            System.out.println("我是匹配出来的img" + arrayImgIds.size());
            // Example: "a{pic1}b{pic2}c" splits into ["a<br>", "b<br>", "c"]. Trailing empty
            // strings are dropped, so text that ends with a placeholder gives one part per id.
            String[] parts = stringBuilder.toString().split("<img src=" + null + "/>");
            if (parts.length > 0) {
                for (int i = 0; i < parts.length; i++) {
                    try {
                        // Part i is followed by image i, its src built from
                        // NetPublicConstant.IMAGE2 plus the id. The last part of "a{pic1}b{pic2}c"
                        // has no id (index 2 of 2), so get throws and the catch appends that part
                        // alone.
                        stringBuffer.append(parts[i] + "<br><img src='" + NetPublicConstant.IMAGE2 + arrayImgIds.get(i) + "'/><br>");
                    } catch (Exception e) {
                        stringBuffer.append(parts[i]);
                    }
                }
            } else {
                stringBuffer = new StringBuffer(stringBuilder);
            }
            System.out.println("我最终的img" + stringBuffer);
            // Unlike read(), this path does not unescape &lt; and &gt;. It removes escaped u and b
            // tags instead, and it passes tagHandler2 so that images become clickable.
            result = Html.fromHtml(stringBuffer.toString().replace("\n", "<br>")
                    .replace("&lt;/p&gt;", "<br>")
                    .replace("&lt;p dir=&quot;ltr&quot;&gt;", "<br>")
                    .replace("&lt;u&gt;", "")
                    .replace("&lt;/u&gt;", "")
                    .replace("&lt;/b&gt;", "")
                    .replace("&lt;b&gt;", ""), imageGetter, tagHandler2);
            System.out.println("Spanner" + result);
        }
        return result;
    }

    static  Html.TagHandler tagHandler = new Html.TagHandler() {
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        }
    };
    static    MTagHandler tagHandler2 = new MTagHandler();
    /**
     * One shared instance serves every parsed() call. The sIndex and eIndex fields are not read by
     * any shown code.
     */
    public static  class MTagHandler implements Html.TagHandler {
        private int sIndex = 0;
        private int eIndex = 0;

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Make the image at the end of the output clickable
            if (tag.toLowerCase(Locale.getDefault()).equals("img")) {
                int len = output.length();
                // Assumes an ImageSpan covers the last character of the output. If none is there,
                // imageSpans[0] throws.
                ImageSpan[] imageSpans = output.getSpans(len - 1, len, ImageSpan.class);
                String imgURL = imageSpans[0].getSource();
                // The click span covers the same one-character range as the image, so tapping the
                // image triggers it.
                output.setSpan(new ClickableImage(App.ctx, imgURL), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private class ClickableImage extends ClickableSpan {

            private Context context;
            private String url;

            public ClickableImage(Context ctx, String url) {
                this.context = ctx;
                this.url = url;
            }

            @Override
            public void onClick(View widget) {
                // Integer resource ids match this pattern and are ignored. Sources that fail the
                // match open in the viewer.
                Pattern pattern = Pattern.compile("-?[0-9]+.?[0-9]+");
                // Numeric sources are local emoji resources and are not opened in the viewer
                if (!pattern.matcher(url).matches()) {
                    // The dialog is tied to TieZiDetailActivity.activity, not to the widget's
                    // context. It gets a one-element array, and show(0) opens that single image.
                    ImageViewerDialog imageViewerDialog = new ImageViewerDialog(TieZiDetailActivity.activity);
                    String[] urls = {url};
                    imageViewerDialog.setImageUrls(urls);
                    imageViewerDialog.show(0);
                }
            }
        }
    }

    ;
    /**
     * Any exception during loading yields null for that image.
     */
    public static Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                // Emoji sources are resource ids written by the two parse methods. A URL makes
                // parseInt throw, which sends control to the URL branch below.
                int id = Integer.parseInt(source);
                drawable = App.ctx.getResources().getDrawable(id);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } catch (Exception e) {
                System.out.println(">>>>>>>>>>>+图片 ID" + source);
                URL url;
                try {
                    url = new URL(source);
                    // Fetches the image synchronously on the thread that called Html.fromHtml.
                    InputStream input = (InputStream) url.getContent();
                    drawable = Drawable.createFromStream(input, "src");
                    // The image is stretched to the full screen width, and its height is scaled
                    // from that width by get_Image_heigth.
                    drawable.setBounds(0, 0, MainHomeActivity.screenWidth, get_Image_heigth(MainHomeActivity.screenWidth, drawable));
                    System.out.println("MainHomeActivity.screenWidth" + MainHomeActivity.screenWidth + "---->" + get_Image_heigth(MainHomeActivity.screenWidth, drawable));
                    input.close();
                } catch (Exception eImg) {
                    drawable = null;
                }
            }

            return drawable;
        }
    };
}
