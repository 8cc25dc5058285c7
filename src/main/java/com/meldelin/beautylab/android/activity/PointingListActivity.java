/*
 * Shows the prize catalogue as point tiers: on create it displays the cached user's available
 * points and loads the prizes in the background behind a progress dialog. finishGetPrizes stores a
 * non-empty list in the PrizesWrapper singleton and shows a one-time explanation, or closes the
 * screen when nothing came back. Each tier button then opens PrizeListActivity with a title and
 * the tier's point value, and onDestroy detaches and cancels a load that is still pending.
 */
package com.meldelin.beautylab.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.entity.Prize;
import com.meldelin.beautylab.android.entity.User;
import com.meldelin.beautylab.android.task.GetPrizesTask;
import com.meldelin.beautylab.android.util.InformationUtil;
import com.meldelin.beautylab.android.util.PreferencesUtil;
import com.meldelin.beautylab.android.util.PrizesWrapper;
import com.meldelin.beautylab.android.util.UserWrapper;

import java.util.List;

/**
 * PointingListActivity.java
 * Actividad para mostrar las diferentes opciones de premios que el usuario puede escoger
 * de acuerdo a sus puntos disponibles.
 */
public class PointingListActivity extends BottomMenuActivity implements GetPrizesTask.OnGetPrizesListener {

    private GetPrizesTask getPrizesTask;            // Tarea que realiza la petición "GetPrizes".

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pointing_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getHomeIndicatorIcon());
        setToolbarText(R.string.prize_catalog);
        addToolbarPaddingRight();

        // Reads the user that MainActivity.finishGetProfile stored in UserWrapper instead of
        // requesting the profile again.
        User user = UserWrapper.getInstance().getUser();
        int points = 0;

        if (user != null)
            points = user.getAvailablePoints();

        TextView tvPoints = (TextView) findViewById(R.id.tv_prize_list_points);
        // With a user, points_available_str is formatted with the points as a string; without one
        // the label is left blank.
        tvPoints.setText(user != null ? String.format(getString(R.string.points_available_str), String.valueOf(points)) : "");

        getPrizesTask = new GetPrizesTask(this, this);
        // Runs on the thread pool; the progress dialog shown next is dismissed in finishGetPrizes.
        getPrizesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        showProgressDialog(getString(R.string.wait));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the listener first keeps a late result from dismissing dialogs or calling
        // finish on a destroyed activity.
        if (getPrizesTask != null) {
            getPrizesTask.setListener(null);
            getPrizesTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen and returns to the previous one.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finishGetPrizes(List<Prize> prizes) {
        cancelProgressDialog();
        getPrizesTask = null;

        // Null and empty lists are both treated as a failure: a toast is shown and the screen
        // closes.
        if (prizes != null && !prizes.isEmpty()) {
            PrizesWrapper.getInstance().setPrizes(prizes);

            // The redeem explanation appears only on the first successful load, since the
            // preference flag is cleared right after it.
            if (PreferencesUtil.getInstance(this).showPrizeInfo()) {
                showExplanationDialog(this, getString(R.string.redeem_prize), getString(R.string.redeem_prize_info), false);
                PreferencesUtil.getInstance(this).showPrizeInfo(false);
            }
        } else {
            InformationUtil.showToast(this, getString(R.string.get_prizes_fail), Toast.LENGTH_SHORT);
            finish();
        }
    }

    /*--------------------------------------------* Listeners. *--------------------------------------------------*/
    public void on50pointsClick(View v) {
        // Every tier button sends the same two extras, "title" from the matching string resource
        // and "points" as an int from 50 to 500; this one passes 50.
        startActivity(new Intent(this, PrizeListActivity.class).putExtra("title", getString(R.string.points_50)).putExtra("points", 50));
    }

    public void on100pointsClick(View v) {
        startActivity(new Intent(this, PrizeListActivity.class).putExtra("title", getString(R.string.points_100)).putExtra("points", 100));
    }

    public void on200pointsClick(View v) {
        startActivity(new Intent(this, PrizeListActivity.class).putExtra("title", getString(R.string.points_200)).putExtra("points", 200));
    }

    public void on300pointsClick(View v) {
        startActivity(new Intent(this, PrizeListActivity.class).putExtra("title", getString(R.string.points_300)).putExtra("points", 300));
    }

    public void on400pointsClick(View v) {
        startActivity(new Intent(this, PrizeListActivity.class).putExtra("title", getString(R.string.points_400)).putExtra("points", 400));
    }

    public void on500pointsClick(View v) {
        startActivity(new Intent(this, PrizeListActivity.class).putExtra("title", getString(R.string.points_500)).putExtra("points", 500));
    }
    /*----------------------------------------------* Fin listeners. *------------------------------------------------*/
}
