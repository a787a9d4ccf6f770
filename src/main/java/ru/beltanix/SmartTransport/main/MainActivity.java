/*
 * The main screen hosts the main fragment and a banner that is fetched from the server for the
 * current city. The banner slides in after the advert's delay and out after its duration, both
 * timed from the response. Back presses go first to registered conditions, then to the fragment
 * back stack. Each onStart to onStop span is recorded as a session, and stored session statistics
 * are uploaded at start when the storage service asks for it. A rating dialog is offered 2.5 s
 * after creation if the screen is still in front.
 */
package ru.beltanix.SmartTransport.main;

import android.animation.Animator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import alnolia.LocationPermissionHelper;
import alnolia.MainActivityBinding;
import alnolia.RateDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.server.Server;
import ru.beltanix.SmartTransport.server.data.BannerConfig;
import ru.beltanix.SmartTransport.storage.SessionHistoryService;
import ru.beltanix.SmartTransport.storage.SettingsStorage;

public class MainActivity extends AppCompatActivityWithPermissionRequester implements ForecastFilterHost {

    public MainActivityBinding binding;

    /**
     * Milliseconds, derived from the advert's second values in loadBanner: a delay of 5 gives
     * 5000.
     */
    public long delayMillis;
    public long durationMillis;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(){

        // A registered condition that returns true consumes the press; only then are the fragment
        // back stack and the default behaviour skipped.
        if (dispatchBackPress())
            return;

        if(getSupportFragmentManager().getBackStackEntryCount() > 0) getSupportFragmentManager().popBackStack();
        else super.onBackPressed();
    }
    /**
     * True only between onResume and onPause; checked by the delayed rating dialog so it never
     * opens over another screen.
     */
    public boolean resumed = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MainActivityBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        // Cached once here because the banner callbacks and animations reach these views through
        // the fields.
        bannerContainer = binding.bannerContainer;
        closeButton = binding.closeButton;
        advertText = binding.advertText;
        advertImage = binding.advertImage;
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });
        binding.advertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBannerClicked();
            }
        });

        LocationPermissionHelper.showFragmentIfAbsent(this, R.id.vg_content, MainFragment.newInstance(MainActivity.this));



        // The handler is bound to the main thread's looper, so the check and the dialog run on the
        // UI thread 2500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(resumed)
           new RateDialog(MainActivity.this, "feedback@mail.example")
                .setTitle(MainActivity.this.getString(R.string.rate_app))
                .setMessage(MainActivity.this.getString(R.string.please_leave_report))
                .setCancelable(false)
                .setThreshold(4)
                .showAfterLaunches(20);}
        }, 2500);

        // Started on every creation, so a recreated activity fetches the banner again.
        loadBanner();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
    /**
     * Holds Condition entries; dispatchBackPress casts each one, so nothing else may be added.
     */
    public final List backPressHandlers = new ArrayList();

    @Override
    public void addCondition(ForecastFilterHost.Condition condition) {
        // Duplicates are kept, and removeCondition drops only the first matching entry.
        backPressHandlers.add(condition);
    }

    @Override
    public void removeCondition(ForecastFilterHost.Condition condition) {
        backPressHandlers.remove(condition);
    }

    public boolean dispatchBackPress(){
        if(backPressHandlers.isEmpty()) return false;
        // Conditions are tested in the order they were added, and the first one that returns true
        // stops the loop.
        for (Object backPressHandler : backPressHandlers) {
            if(backPressHandler == null) continue;

            if (((Condition) backPressHandler).test()) return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        // Records that this screen was the last one in front, on every resume.
        SettingsStorage.setMainIsLastActivity(true);
    }

    public SessionHistoryService.Session currentSession;
    @Override
    public void onStart() {
        super.onStart();
        // The session opened here is closed and stored in onStop, which the lifecycle always calls
        // after onStart.
        currentSession = new SessionHistoryService.Session();
        currentSession.date = new Date();
        if(SessionHistoryService.needToSendStatistics()){
            Server.getApi().sendStatistics(
                    SessionHistoryService.getAndroidId(this),
                    SessionHistoryService.getTotalTimeOfSessions()/1000,
                            SessionHistoryService.getAvgSessionsCountPerDay(),
                            SettingsStorage.getCityCode(),
                            SessionHistoryService.getSessionsJson())
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            SessionHistoryService.onSessionsSuccessFullySent();
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            // A failed upload takes the same path as a successful one, so the
                            // stored sessions are not sent again by this code.
                            SessionHistoryService.onSessionsSuccessFullySent();
                        }
                    });
        }
    }

    public BannerConfig.AdvertsEntity currentAdvert;

    public void onBannerClicked() {
        // currentAdvert is non-null only for picture adverts, so taps do nothing while a text
        // advert is shown, and nothing happens without a target URL.
        if(currentAdvert != null && currentAdvert.targetUrl != null && !currentAdvert.targetUrl.isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentAdvert.targetUrl)));
        }
    }

    public void onCloseClicked() {
        hideBannerAnimated();
    }

    public ImageView advertImage;

    public TextView advertText;
    public RelativeLayout bannerContainer;
    public ImageView closeButton;

    public final void loadBanner() {
        Server.getApi().getBannerConfig(SettingsStorage.getCityCode())
                .enqueue(new Callback<BannerConfig>() {
                    @Override
                    public void onResponse(Call<BannerConfig> call, Response<BannerConfig> response) {
                        BannerConfig banner = response.body();
                        // With no body or no advert for the "mapTop" place, the banner stays
                        // hidden, and no timers are set.
                        if(banner == null) return;
                        BannerConfig.AdvertsEntity advert = banner.getAdvertForPlace("mapTop");
                        if (advert == null) return;
                        // Seconds become milliseconds: delay 3 and duration 10 show the banner at
                        // 3000 ms and hide it at 13000 ms after the response.
                        delayMillis = advert.delay *1000;
                        durationMillis = advert.duration*1000;
                        // Если есть текст
                        if (advert.isText()){
                            advertText.setVisibility(View.VISIBLE);
                            advertImage.setVisibility(View.GONE);
                            currentAdvert = null;
                            advertText.setText(advert.text);
                        }
                        else {
                            advertText.setVisibility(View.GONE);
                            advertImage.setVisibility(View.VISIBLE);
                            currentAdvert = advert;
                            String size ;
                            float density = getResources().getDisplayMetrics().density;
                            // Screens at density 3.0 get the "large" picture, and screens at 2.0
                            // get "medium".
                            if(density >= 2.7)
                                size = "large";
                            else size = "medium";
                            // The parameters are joined with "&", so pictureUrl is expected to
                            // carry a query string already.
                            String url = advert.pictureUrl + "&size="+size+"&device=mob";
                            Glide.with(MainActivity.this).load(url).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)).into(advertImage);
                        }

                        // Both timers run from the time of the response, and exceptions, for
                        // example from views of a closed screen, are only printed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    showBannerAnimated();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, delayMillis);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    hideBannerAnimated();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, delayMillis + durationMillis);
                    }

                    @Override
                    public void onFailure(Call<BannerConfig> call, Throwable t) {

                    }
                });
    }

    /**
     * The close button disappears at once, while the container slides up for 500 ms and is made
     * invisible at the end.
     */
    public final void hideBannerAnimated() {
        closeButton.setVisibility(View.INVISIBLE);
        YoYo.with(Techniques.SlideOutUp)
                .duration(500)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        bannerContainer.setVisibility(View.INVISIBLE);
                    }
                })
                .playOn(bannerContainer);
    }

    public final void showBannerAnimated() {

        // The close button stays hidden during the 500 ms slide-in and appears only when it ends;
        // the container becomes visible as the slide starts so that the movement can be seen.
        closeButton.setVisibility(View.INVISIBLE);

        YoYo.with(Techniques.SlideInDown)
                .duration(500)
                .onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                })
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                })
                .playOn(bannerContainer);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Duration in milliseconds from this onStart to this onStop: start at 10:00:00 and stop at
        // 10:00:30 gives 30000.
        currentSession.duration = new Date().getTime() - currentSession.date.getTime();
        SessionHistoryService.addSession(currentSession);
    }

}
