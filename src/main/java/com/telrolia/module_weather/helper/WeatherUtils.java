/*
 * Static helpers for the weather screens. A lookup folds weather condition codes into a few
 * grouped codes, and accessors read the signed-in user's token, nick name and login state from the
 * account service found through ARouter. Min/max scans run over the seven-day forecast, optionally
 * including one history day, and a routine renders a list of views into one tall share image. The
 * share path draws each view into its own bitmap and hands the slices and an optional footer image
 * to stitchBitmaps. It then copies the stitched result onto a theme-coloured canvas. The only
 * shared state is the code table, which is filled once when the class loads.
 */
package com.telrolia.module_weather.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.module_weather.R;
import com.telrolia.module_weather.api.bean.Forecast7Day;
import com.telrolia.module_weather.api.bean.History;
import com.telrolia.t7sobase.init.AppContext;
import com.telrolia.t7sobase.iprovider.IAccountService;
import com.telrolia.util.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherUtils {
    // weather condition code -> grouped code
    private static HashMap<String, String> codeMap = new HashMap<>();

    static {
        // Filled once during class initialisation and only read afterwards. Each key is a
        // three-digit code string and each value one of the grouped codes 10, 20, 30 or 40; a code
        // not listed here has no entry at all.
        codeMap.put("100", "10");
        codeMap.put("101", "20");
        codeMap.put("102", "20");
        codeMap.put("103", "20");
        codeMap.put("104", "20");
        codeMap.put("200", "20");
        codeMap.put("201", "20");
        codeMap.put("202", "20");
        codeMap.put("203", "20");
        codeMap.put("204", "20");
        codeMap.put("205", "20");
        codeMap.put("206", "20");
        codeMap.put("207", "20");
        codeMap.put("208", "20");
        codeMap.put("209", "20");
        codeMap.put("210", "20");
        codeMap.put("211", "20");
        codeMap.put("212", "20");
        codeMap.put("213", "20");
        codeMap.put("300", "30");
        codeMap.put("301", "30");
        codeMap.put("302", "30");
        codeMap.put("303", "30");
        codeMap.put("304", "30");
        codeMap.put("305", "30");
        codeMap.put("306", "30");
        codeMap.put("307", "30");
        codeMap.put("308", "30");
        codeMap.put("309", "30");
        codeMap.put("310", "30");
        codeMap.put("311", "30");
        codeMap.put("312", "30");
        codeMap.put("313", "30");
        codeMap.put("314", "30");
        codeMap.put("315", "30");
        codeMap.put("316", "30");
        codeMap.put("317", "30");
        codeMap.put("318", "30");
        codeMap.put("399", "30");
        codeMap.put("400", "40");
        codeMap.put("401", "40");
        codeMap.put("402", "40");
        codeMap.put("403", "40");
        codeMap.put("404", "40");
        codeMap.put("405", "40");
        codeMap.put("406", "40");
        codeMap.put("407", "40");
        codeMap.put("408", "40");
        codeMap.put("409", "40");
        codeMap.put("410", "40");
        codeMap.put("499", "40");
        codeMap.put("500", "20");
        codeMap.put("501", "20");
        codeMap.put("502", "20");
        codeMap.put("503", "20");
        codeMap.put("504", "20");
        codeMap.put("507", "20");
        codeMap.put("508", "20");
        codeMap.put("509", "20");
        codeMap.put("510", "20");
        codeMap.put("511", "20");
        codeMap.put("512", "20");
        codeMap.put("513", "20");
        codeMap.put("514", "20");
        codeMap.put("515", "20");
        codeMap.put("900", "20");
        codeMap.put("901", "20");
        codeMap.put("999", "20");
    }

    public static int getType() {
        return 2;
    }

    /**
     * map code to new code
     */

    public static String mapCode(String code) {
        // Returns the grouped code for an exact string match, or null when the code is missing
        // from the table or is itself null, so callers must handle a null result.
        return codeMap.get(code);
    }

    /**
     * get token
     */

    public static String getToken() {
        String token = "";
        // The account service is looked up through ARouter by its route on every call, and its
        // getUserInfo result is parsed as a JSON object. optString yields an empty string when the
        // token key is absent, so both a missing key and unparsable JSON return an empty token.
        IAccountService service = (IAccountService) ARouter.getInstance().build("/me/accountservice").navigation();
        try {
            JSONObject jiasonObject = new JSONObject(service.getUserInfo());
            token = jiasonObject.optString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * get nickName
     */

    public static String getNickName() {
        String nickName = "";
        IAccountService service = (IAccountService) ARouter.getInstance().build("/me/accountservice").navigation();
        try {
            // Same lookup as getToken but reading the nickName key; any parse failure leaves the
            // empty default.
            JSONObject jiasonObject = new JSONObject(service.getUserInfo());
            nickName = jiasonObject.optString("nickName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nickName;
    }

    public static boolean isLoggedIn() {
        IAccountService service = (IAccountService) ARouter.getInstance().build("/me/accountservice").navigation();
        return service.isLogin();
    }

    /**
     * get max temp from fetCast7DaysList
     */

    public static int getMaxTemp(List<Forecast7Day.HeWeather6Bean.DailyForecastBean> fetCast7DaysList) {
        // Starts below any real reading so the first parsable value wins, and entries whose
        // tmp_max cannot be parsed are skipped. An empty or fully unparsable list returns
        // Integer.MIN_VALUE. Example: "28", "n/a", "31" gives 31.
        int maxTemp = Integer.MIN_VALUE;
        for (Forecast7Day.HeWeather6Bean.DailyForecastBean item : fetCast7DaysList) {
            try {
                int temCurrent = Integer.parseInt(item.getTmp_max());
                if (temCurrent > maxTemp) {
                    maxTemp = temCurrent;
                }
            } catch (Exception e) {
            }
        }
        return maxTemp;
    }

    /**
     * get min temp from fetCast7DaysList
     */

    public static int getMinTemp(List<Forecast7Day.HeWeather6Bean.DailyForecastBean> fetCast7DaysList) {
        // Mirror of getMaxTemp on tmp_min; Integer.MAX_VALUE comes back when nothing parses.
        int minTemp = Integer.MAX_VALUE;
        for (Forecast7Day.HeWeather6Bean.DailyForecastBean item : fetCast7DaysList) {
            try {
                int temCurrent = Integer.parseInt(item.getTmp_min());
                if (temCurrent < minTemp) {
                    minTemp = temCurrent;
                }
            } catch (Exception e) {
            }
        }
        return minTemp;
    }

    /**
     * get max temp from the history day and fetCast7DaysList
     */

    public static int getMaxTempWithHistory(History.HeWeather6Bean.DailyWeatherBean dailyWeatherBean,
                                            List<Forecast7Day.HeWeather6Bean.DailyForecastBean> fetCast7DaysList) {
        int maxTemp = Integer.MIN_VALUE;
        for (Forecast7Day.HeWeather6Bean.DailyForecastBean item : fetCast7DaysList) {
            try {
                int temCurrent = Integer.parseInt(item.getTmp_max());
                if (temCurrent > maxTemp) {
                    maxTemp = temCurrent;
                }
            } catch (Exception e) {

            }
        }
        // The history day is folded in after the forecast scan and only when present, so a null
        // history gives the same result as getMaxTemp. Forecast max 30 and history max 33 yield
        // 33.
        if (dailyWeatherBean != null) {
            try {
                int temCurrent = Integer.parseInt(dailyWeatherBean.getTmp_max());
                if (temCurrent > maxTemp) {
                    maxTemp = temCurrent;
                }
            } catch (Exception e) {
            }
        }
        return maxTemp;
    }

    /**
     * get min temp from the history day and fetCast7DaysList
     */

    public static int getMinTempWithHistory(History.HeWeather6Bean.DailyWeatherBean dailyWeatherBean,
                                            List<Forecast7Day.HeWeather6Bean.DailyForecastBean> fetCast7DaysList) {
        int minTemp = Integer.MAX_VALUE;
        for (Forecast7Day.HeWeather6Bean.DailyForecastBean item : fetCast7DaysList) {
            try {
                int temCurrent = Integer.parseInt(item.getTmp_min());
                if (temCurrent < minTemp) {
                    minTemp = temCurrent;
                }
            } catch (Exception e) {
            }
        }
        // Same merge for the lowest value: forecast min 12 and history min 9 yield 9.
        if (dailyWeatherBean != null) {
            try {
                int temCurrent = Integer.parseInt(dailyWeatherBean.getTmp_min());
                if (temCurrent < minTemp) {
                    minTemp = temCurrent;
                }
            } catch (Exception e) {
            }
        }
        return minTemp;
    }

    /**
     * 截view
     */

    public static Bitmap createShareBitmap(View origin, List<View> views, boolean isMyCare) {
        // Returns null when there is nothing to capture. Otherwise every slice uses the origin
        // view's width, so a view of another width is clipped or left transparent on the right.
        if (views == null || views.size() == 0) return null;
        int w = origin.getWidth();
        int hs = 0;
        //生成各组件截图
        List<Bitmap> items = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            int h = 0;
            // For a NestedScrollView the height is the sum of its children's heights, so the full
            // scrolled content is captured rather than only the visible viewport. Other views use
            // their laid-out height, which must be non-zero because Bitmap.createBitmap rejects a
            // zero height.
            if (v instanceof NestedScrollView) {
                ViewGroup nestedScrollView = (ViewGroup) v;
                for (int j = 0; j < nestedScrollView.getChildCount(); j++) {
                    h = h + nestedScrollView.getChildAt(j).getHeight();
                }
            } else {
                h = v.getHeight();
            }
            //创建一个与该view相同大小的bitmap
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            //创建该view的画布
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
            // hs accumulates the total output height; slices of 300 and 500 give 800 before any
            // footer.
            hs = hs + h;
            items.add(bitmap);
        }

        //增加底图
        Bitmap logoBmp = null;
        if (isMyCare) {
            Drawable logo = AppContext.getApplication().getResources().getDrawable(R.mipmap.weather_share_shotcut_bot);
            Bitmap logoTempBmp = BitmapUtils.getInstance().drawableToBitmap(logo);
            // The footer image is scaled to the full width while keeping its aspect ratio. With w
            // 1080, a 540 x 200 image gives scale 2.0 and a 1080 x 400 footer, adding 400 to hs.
            float scale = w * 1.0f / logoTempBmp.getWidth();
            int bw = w;
            int bh = (int) (logoTempBmp.getHeight() * scale);
            logoBmp = Bitmap.createScaledBitmap(logoTempBmp, bw, bh, false);
            hs = hs + bh;
        }

        //各截图拼接
        Bitmap stitched = stitchBitmaps(items, w, hs, logoBmp);
        //生成画布
        Bitmap newBitmap = Bitmap.createBitmap(w, hs, Bitmap.Config.ARGB_4444);

        //创建画布
        Canvas canvas = new Canvas(newBitmap);
        // Fills with the theme colour first so any transparent pixels in the stitched slices show
        // that colour in the shared image.
        canvas.drawColor(AppContext.getApplication().getResources().getColor(R.color.theme_color));
        //绘制拼接的图
        canvas.drawBitmap(stitched, 0, 0, null);
        return newBitmap;
    }

    /*
     *将n个bitmap 自上而下进行拼接, 底图放在最下方*/
    private static Bitmap stitchBitmaps(List<Bitmap> bitmaps, int w, int h, Bitmap logo) {
        if (bitmaps == null || bitmaps.size() == 0) return null;
        // The canvas takes the first slice's config, ARGB_4444 here, and the total height computed
        // by the caller. That height must equal the slice heights plus the footer height, or the
        // bottom is cropped or left empty.
        Bitmap stitchedBmp = Bitmap.createBitmap(w, h, bitmaps.get(0).getConfig());
        Canvas canvas = new Canvas(stitchedBmp);
        int top = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap b = bitmaps.get(i);
            // Each slice is drawn at the left edge directly below the previous one, so in the
            // earlier example the tops are 0 and 300, and the footer goes at 800.
            canvas.drawBitmap(b, 0, top, null);
            top += b.getHeight();
        }
        if (logo != null) {
            canvas.drawBitmap(logo, 0, top, null);
        }
        return stitchedBmp;
    }


}
