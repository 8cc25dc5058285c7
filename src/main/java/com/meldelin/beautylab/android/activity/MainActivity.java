/*
 * Runs the app's home screen: on create it sets up the toolbar, the analytics identity, a
 * horizontal brands carousel, the share dialog and a location request. Each onResume starts three
 * background requests, for profile, brands and feed. Their results come back through the listener
 * callbacks, which store the user, fill the carousel and show the news badge. While the screen is
 * resumed, a broadcast receiver reloads the profile on "UPDATE_POINTS" and swaps in a downloaded
 * brand image on "UPDATE_IMAGE". The activity is itself the Runnable that auto-scrolls the
 * carousel through scrollHandler, and onPause undoes all of this by stopping location,
 * unregistering the receiver, clearing pending scrolls and detaching and cancelling the tasks.
 */
package com.meldelin.beautylab.android.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.adapter.HorizontalBrandsListAdapter;
import com.meldelin.beautylab.android.controller.DownloadImageController;
import com.meldelin.beautylab.android.entity.Brand;
import com.meldelin.beautylab.android.entity.FeedData;
import com.meldelin.beautylab.android.entity.Login;
import com.meldelin.beautylab.android.entity.User;
import com.meldelin.beautylab.android.task.GetBrandsTask;
import com.meldelin.beautylab.android.task.GetFeedTask;
import com.meldelin.beautylab.android.task.GetProfileTask;
import com.meldelin.beautylab.android.task.SendAddPointsTask;
import com.meldelin.beautylab.android.util.LocationUtil;
import com.meldelin.beautylab.android.util.PreferencesUtil;
import com.meldelin.beautylab.android.util.UserWrapper;
import com.meldelin.beautylab.android.view.SpeedyLinearLayoutManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * MainActivity.java
 * Actividad para mostrar el menú principal de la aplicación.
 */
public class MainActivity extends BaseActivity implements GetProfileTask.OnGetProfileListener, LocationUtil.LocalLocationListener, GetBrandsTask.OnGetBrandsListener, GetFeedTask.OnGetFeedListener, Runnable {

    private TextView profilePoints, newsBadge;              // Referencias a los controles donde se mostrará los puntos y el número de novedades.
    private GetProfileTask getProfileTask;                  // Tarea que realiza petición "GetProfile".
    private GetBrandsTask getBrandsTask;                    // Tarea que realiza petición "GetBrands".
    private GetFeedTask getFeedTask;                        // Tarea que realiza petición "GetFeed".
    private HorizontalBrandsListAdapter adapter;            // Adapter que será utilizado para mostrar la lista de marcas participantes en una lista horizontal.
    private LocationUtil locationUtil;                      // Utilería para la obtención de las coordenadas del usuario.
    private User user;                                      // Entidad que representa al usuario logeado.
    private final int REQUEST_PERMISSION_CODE = 1001;       // Código utilizado para pedir permiso para la obtención de la ubicación del usuario.

    /* Componentes para la animación de la lista de marcas participantes. */
    private Handler scrollHandler;                          // Controlador utilizado para realizar la animación.
    private RecyclerView brandsList;                        // Lista que desplegará el listado de marcas.
    /**
     * Milliseconds, as passed to Handler.postDelayed; each automatic carousel step waits this
     * long.
     */
    private final int SCROLL_DELAY = 2000;                  // Tiempo que esperará la lista para mostrar el siguiente elemento.

    /* Componentes para la funcionanlidad de Facebook. */
    private CallbackManager callbackManager;                // Elemento para obtener el resultado de la publicación.
    private ShareDialog shareDialog;                        // Diálogo para publicar en Facebook.

    /* Receptor de los avisos para actualizar los puntos del usuario y las imágenes de las marcas. */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions arrive at this one receiver, which is registered in onResume and
            // unregistered in onPause, so updates are only handled while the screen is in front.
            switch (intent.getAction()) {
                case "UPDATE_POINTS":
                    // A non-null task means a profile request is still running (finishGetProfile
                    // sets it back to null), so repeated broadcasts don't start parallel requests.
                    if (getProfileTask == null) {
                        getProfileTask = new GetProfileTask(MainActivity.this, MainActivity.this);
                        getProfileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Login[0]);
                    }
                    break;
                case "UPDATE_IMAGE": {
                    // The extra holds the image URL under the same key as the action name; it is
                    // matched against the adapter's brands, and a URL that matches no brand is
                    // ignored.
                    String imageUrl = intent.getExtras().getString("UPDATE_IMAGE");
                    Brand brand = adapter.getBrandByImageUrl(imageUrl);

                    if (brand != null) {
                        // Fetches the image from the DownloadImageController singleton by the
                        // brand's own URL, then redraws the whole list.
                        brand.setImage(DownloadImageController.getInstance().getImage(brand.getImageUrl()));
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setToolbarImage(R.drawable.logo_horizontal);
        removeToolbarPaddingRight();
        // Gives the toolbar logo equal top and bottom padding from the toolbar_padding dimension
        // and none on the sides.
        findViewById(R.id.iv_toolbar).setPadding(0, (int) getResources().getDimension(R.dimen.toolbar_padding),
                0, (int) getResources().getDimension(R.dimen.toolbar_padding));

        // Identifies the analytics user by the stored email before any event is tracked later in
        // this activity.
        initMixPanel();
        // Creates the adapter, list, share dialog and text views that the receiver and the task
        // callbacks use, so it must run before onResume starts any request.
        initComponents();

        locationUtil = LocationUtil.getInstance(this, this);

        // On Android 6.0 and later, both location permissions are requested when either is
        // missing, and handling continues in onRequestPermissionsResult; on older versions, or
        // when both are already held, location starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION_CODE);
        else {
            locationUtil.startGetLocation();
            // showInfoDialog is reached on both paths: here directly, or after the permission
            // answer.
            showInfoDialog();
        }

        // Created in onCreate so that run, finishGetBrands and onPause all share one handler on
        // the main thread.
        scrollHandler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The same receiver is registered twice, once per action; the single unregisterReceiver
        // call in onPause removes both registrations.
        registerReceiver(receiver, new IntentFilter("UPDATE_POINTS"));
        registerReceiver(receiver, new IntentFilter("UPDATE_IMAGE"));

        // Each resume refreshes profile, brands and feed in parallel on the thread pool rather
        // than one after another.
        getProfileTask = new GetProfileTask(this, this);
        getProfileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Login[0]);

        getBrandsTask = new GetBrandsTask(this, this);
        getBrandsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

        getFeedTask = new GetFeedTask(this, this);
        getFeedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override
    protected void onPause() {
        super.onPause();

        locationUtil.stopGetLocation();
        unregisterReceiver(receiver);
        // Drops any pending run() so the carousel stops scrolling; finishGetBrands starts the loop
        // again after the next resume.
        scrollHandler.removeCallbacksAndMessages(null);

        // Listeners are cleared before cancelling so that a task which still finishes cannot call
        // back into the paused activity, where the finish methods would touch views and restart
        // the scroll loop.
        if (getProfileTask != null) {
            getProfileTask.setListener(null);
            getProfileTask.cancel(true);
        }

        if (getBrandsTask != null) {
            getBrandsTask.setListener(null);
            getBrandsTask.cancel(true);
        }

        if (getFeedTask != null) {
            getFeedTask.setListener(null);
            getFeedTask.cancel(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook CallbackManager; without this, the share callback
        // registered in initComponents would never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Starts only when both permissions are now held; a refusal stops it below.
            locationUtil.startGetLocation();
            // If any requested permission was refused, location updates stop and the open event is
            // tracked without coordinates; otherwise locationChange tracks it with them.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    locationUtil.stopGetLocation();

                    try {
                        // Analytics errors are swallowed so they cannot prevent the info dialog
                        // from showing.
                        mixPanel.track("User opened the app");
                    } catch (Exception ignored) {
                    }

                    break;
                }
            }

            // Shown whatever the user answered.
            showInfoDialog();
        }
    }

    @Override
    public void finishGetProfile(User user) {
        // Clearing the field lets the UPDATE_POINTS receiver start a new request.
        getProfileTask = null;

        // A null user means the request failed; the last known user and points stay on screen.
        if (user != null) {
            this.user = user;
            // Also stored in the UserWrapper singleton, where PointingListActivity reads the
            // points.
            UserWrapper.getInstance().setUser(user);
            setPoints();
        }
    }

    @Override
    public void locationChange(Location location) {
        try {
            JSONObject props = new JSONObject();
            // Coordinates are sent as one string; for example, latitude 19.4 and longitude -99.1
            // give "19.4, -99.1".
            props.put("Location", location.getLatitude() + ", " + location.getLongitude());
            mixPanel.track("User opened the app", props);
        } catch (Exception ignored) {
        }

        // Updates stop after the first fix, so the open event is tracked once per location
        // request.
        locationUtil.stopGetLocation();
    }

    @Override
    public void finishGetBrands(List<Brand> brands) {
        getBrandsTask = null;

        // Null brands leave the carousel empty and unscrolled; otherwise the first scroll step is
        // scheduled SCROLL_DELAY ms later.
        if (brands != null) {
            adapter.setItems(brands);
            scrollHandler.postDelayed(this, SCROLL_DELAY);
        }
    }

    @Override
    public void finishGetFeed(List<FeedData> feedDataList) {
        getFeedTask = null;
        showNewsBadge(newsBadge, feedDataList);
    }

    @Override
    public void run() {
        // Reposts itself first, so the loop repeats every SCROLL_DELAY ms until onPause removes
        // it.
        scrollHandler.postDelayed(this, SCROLL_DELAY);
        LinearLayoutManager layoutManager = (LinearLayoutManager) brandsList.getLayoutManager();
        // Moves one item past the last visible one, even if that item is only partly shown; for
        // example, with items 0 to 2 visible, it scrolls to 3.
        brandsList.scrollToPosition(layoutManager.findLastVisibleItemPosition() + 1);
    }

    /*--------------------------------------------------* Listeners. *---------------------------------------------------*/
    public void onSeeNewsClick(View v) {
        startActivity(new Intent(this, FeedActivity.class));
    }

    public void onTakePictureClick(View v) {
        startActivity(new Intent(this, ReceiptActivity.class));
    }

    public void onPointingListClick(View v) {
        startActivity(new Intent(this, PointingListActivity.class));
    }

    public void onProfileClick(View v) {
        startActivity(new Intent(this, ProfileActivity.class));
    }

    public void onBrandsClick(View v) {
        startActivity(new Intent(this, BrandListActivity.class));
    }

    public void onFaqClick(View v) {
        startActivity(new Intent(this, FaqActivity.class));
    }

    public void onShareClick(View v) {
        // The link comes from the share_link string; the outcome reaches the callback registered
        // in initComponents through onActivityResult.
        shareDialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(getString(R.string.share_link))).build());
    }
    /*-------------------------------------------------* Fin listeners. *------------------------------------------------*/

    /**
     * Método para instanciar y asignar propiedades a los componentes de la vista.
     */
    private void initComponents() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The adapter receives the screen width in pixels.
        adapter = new HorizontalBrandsListAdapter(MainActivity.this, metrics.widthPixels);

        brandsList = (RecyclerView) findViewById(R.id.rv_main_brands);
        brandsList.setHasFixedSize(true);
        brandsList.setLayoutManager(new SpeedyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        brandsList.setAdapter(adapter);

        /* Componentes para poder publicar en Facebook. */
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // A completed share passes 5 and "share" to SendAddPointsTask; cancel and error do
                // nothing, so no request is sent for them.
                new SendAddPointsTask(MainActivity.this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 5, "share");
            }

            @Override
            public void onCancel() { }

            @Override
            public void onError(FacebookException e) { }
        });

        profilePoints = (TextView) findViewById(R.id.tv_main_points);
        newsBadge = (TextView) findViewById(R.id.tv_main_news_badge);
        // Stays hidden until finishGetFeed hands the feed to showNewsBadge.
        newsBadge.setVisibility(View.GONE);

        // user is still null during onCreate, so this shows "0" until finishGetProfile arrives.
        setPoints();
    }

    /**
     * Método para inicializar y configurar los componentes para la integración con MixPanel.
     */
    private void initMixPanel() {
        String email = PreferencesUtil.getInstance(this).getEmail();

        // Both the people profile and the event stream are identified by the email saved in
        // preferences.
        mixPanel.getPeople().identify(email);
        mixPanel.identify(email);
        mixPanel.getPeople().initPushHandling("YOUR_GCM_SENDER_ID");
        mixPanel.getPeople().showNotificationIfAvailable(this);
    }

    /**
     * Método para mostrar los puntos disponibles del usuario.
     */
    private void setPoints() {
        int points = 0;

        if (user != null)
            points = user.getAvailablePoints();

        // Without a user the label reads "0"; otherwise it shows the available points.
        profilePoints.setText(user != null ? String.valueOf(points) : "0");
    }

    /**
     * Método para mostrar la información de la aplicación.
     */
    private void showInfoDialog() {
        // The preference flag makes the dialog appear once, because it is cleared right after the
        // first showing.
        if (PreferencesUtil.getInstance(this).showAppInfo()) {
            showExplanationDialog(this, "", getString(R.string.app_info), true);
            PreferencesUtil.getInstance(this).showAppInfo(false);
        }
    }
}
