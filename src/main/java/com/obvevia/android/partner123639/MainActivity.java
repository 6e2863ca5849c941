/*
 * Drives a one-screen radio player for one partner. On resume it restores the last station index
 * and syncs the buttons and song title with the player. It then either loads partner data in the
 * background with GetPartnerTask or fills the station selector from data that app already holds.
 * Choosing a station or substream stops any current playback on a worker thread and then starts
 * the newly chosen stream. The activity is the player's ShoutcastCallback between onResume and
 * onPause, and those callbacks reach the views through two Handlers. selectedStationIndex is the
 * shared state read by the play, link and substream actions, and it is kept in private
 * preferences.
 */
package com.obvevia.android.partner123639;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvevia.android.lib.util.Logger;
import com.obvevia.android.lib.util.PartnerLicenseUtil;
import com.obvevia.android.lib.util.RBAPIUtil;
import com.obvevia.android.lib.util.SystemUtil;
import com.obvevia.lib.inf.ShoutcastCallback;
import com.obvevia.lib.to.PartnerSingleResultTO;
import com.obvevia.lib.to.PartnerTO;
import com.obvevia.lib.to.PlayerStatus;
import com.obvevia.lib.to.SettingsTO;
import com.obvevia.lib.to.StationTO;
import com.obvevia.lib.util.MetaUtil;
import com.obvevia.lib.util.StationUtil;

import java.util.ArrayList;
import java.util.Vector;

public class MainActivity extends PartnerBaseActivity implements ShoutcastCallback {

    /**
     * Name of the private preferences file that keeps the selected station index across pauses,
     * stored under SELECTED_STATION_KEY.
     */
    private static final String PREFERENCES_SELECTED = "prefereces_selected";
    private static final String SELECTED_STATION_KEY = "selected_station_tag";
    private ImageView play;
    private ImageView stop;
    private ImageView pause;
    private ProgressBar progressBar;
    private ImageView facebookImage;
    private ImageView twitterImage;
    private ImageView webImage;
    private ImageView refreshImage;
    private TextView songTitle;
    /**
     * Last title taken from stream metadata: written by onMetadata, cleared on STOPPED, and drawn
     * by updateSongView through songHandler.
     */
    private String lastSongTitle = "";
    private Spinner stationSpinner;
    /**
     * Index into the partner's station Vector, used by the play, link and substream actions. It is
     * loaded in onResume and saved in onPause, and it is reset to 0 by GetPartnerTask and when
     * only one station exists.
     */
    private int selectedStationIndex;
    /**
     * Non-null only while a fetch runs, so tryToGetPartnerData starts at most one at a time;
     * onPostExecute sets it back to null.
     */
    private GetPartnerTask getPartnerTask;
    private CheckBox tagCheckBox;
    private TextView singleStationNameView;
    private View tagsLayout;

    /**
     * True while configureSpinner rebuilds the spinner, so the selection events the rebuild
     * triggers are ignored. A background thread clears it after 300 ms, which is why it is
     * volatile.
     */
    private volatile boolean spinnerIsChanging;

    /**
     * A Handler built with no Looper binds to the thread that constructs the activity. Player
     * callbacks from other threads can therefore post here, and the buttons change on that thread.
     */
    Handler playerStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            checkStatusAndUpdateButtons();
        }
    };

    /**
     * Same pattern for the song title: onMetadata and the STOPPED branch post an empty message,
     * and the text is set here.
     */
    Handler songHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateSongView();
        }
    };

    /**
     * Called when the activity is first created.
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        spinnerIsChanging = false;
        Logger.enableLogging(PartnerConstants.ENABLE_LOGGING);
        // The result is only logged here; GetPartnerTask calls this again to pick the partner it
        // loads.
        PackageUtil.getPartnerNumberFromPackageName();
        findViewById(R.id.banner_adview).setVisibility(View.GONE); // AD VIEW HIDDEN
        getViewIDs();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restored before configureSpinner runs, so a spinner with several stations opens on the
        // saved station.
        loadSelectedIndex();
        updateSongView();
        checkStatusAndUpdateButtons();
        updateTagView();
        attachListeners();

        // Registers for onMetadata and onPlayerStateChanged; onPause clears it so a paused
        // activity gets no callbacks.
        app.setCallBack(this);

        try {
            Logger.i("loading partner : " + app.getPartner());
        } catch (Exception e) {
            Logger.e(Log.getStackTraceString(e));
        }

        // Fetches again when the license check is due, when no partner or no stations are held, or
        // when the partner lacks an Android license. Otherwise the held data builds the selector
        // directly.
        if (PartnerLicenseUtil.shouldVerifyPartner(this) || (app.getPartner() == null) || (app.getPartner().getStations() == null) || (app.getPartner().getStations().size() == 0)
                || (!app.getPartner().hasAndroidLicense())) {
            tryToGetPartnerData(R.string.loading_please_wait);
		} else {
			configureSpinner();
		}
	}

    @Override
    public void onPause() {
        app.setCallBack(null);

        saveSelectedIndex();

        super.onPause();
    }

    private void getViewIDs() {
		play = (ImageView) findViewById(R.id.play);
		stop = (ImageView) findViewById(R.id.stop);
        pause = (ImageView) findViewById(R.id.pause);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        facebookImage = (ImageView) findViewById(R.id.facebook);
        twitterImage = (ImageView) findViewById(R.id.twitter);
        webImage = (ImageView) findViewById(R.id.web);
        refreshImage = (ImageView) findViewById(R.id.refresh);
        songTitle = (TextView) findViewById(R.id.song_title);
        tagCheckBox = (CheckBox) findViewById(R.id.tags_checkbox);
        tagsLayout = findViewById(R.id.tags_layout);
        stationSpinner = (Spinner) findViewById(R.id.station_spinner);
        singleStationNameView = (TextView) findViewById(R.id.single_station_name);

    }

    /**
     * Plays the station at selectedStationIndex, using the URL that StationUtil.getLastPlayedUrl
     * returns for that station.
     */
    private void startPlaying() {
        // get which substream to play
        int subStreamIndex = app.getPartner().getStations().elementAt(selectedStationIndex).getSelectedSubStreamIndex();
        Logger.d("start playing : stream index for this station is =" + subStreamIndex);
        app.startPlayer(StationUtil.getLastPlayedUrl(app.getPartner().getStations().elementAt(selectedStationIndex)));
    }

    /**
     * Called on every onResume, which replaces the listeners set the previous time.
     */
    private void attachListeners() {

		play.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				startPlaying();
			}
		});

		stop.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				app.killPlayer();
			}
		});

        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                app.pausePlayer();
            }
        });

        refreshImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                tryToGetPartnerData(R.string.refreshing_radio_data);
            }
        });

        // Each link image opens the matching URL of the selected station. Any exception, for
        // example when no partner is loaded, is logged and the tap does nothing.
        webImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                try {
                    String url = app.getPartner().getStations().elementAt(selectedStationIndex).getWebUrl();
                    SystemUtil.launchUrl(MainActivity.this, url);
                } catch (Exception e) {
                    Logger.e(Log.getStackTraceString(e));
                }
            }
        });

        facebookImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                try {
                    String url = app.getPartner().getStations().elementAt(selectedStationIndex).getFacebookUrl();
                    SystemUtil.launchUrl(MainActivity.this, url);
                } catch (Exception e) {
                    Logger.e(Log.getStackTraceString(e));
                }
            }
        });

        twitterImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                try {
                    String url = app.getPartner().getStations().elementAt(selectedStationIndex).getTwitterUrl();
                    SystemUtil.launchUrl(MainActivity.this, url);
                } catch (Exception e) {
                    Logger.e(Log.getStackTraceString(e));
                }
            }
        });

        // Reads the settings, changes only the icy-tag flag, and hands the object back through
        // app.setSettings.
        tagCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(final CompoundButton v, final boolean isChecked) {
                SettingsTO settings = app.getSettings();
                settings.setMustRequestIcyTags(isChecked);
                app.setSettings(settings);
            }
        });
    }

	private void updateSongView() {
        if (songTitle != null) {
            songTitle.setText(lastSongTitle);
        }
	}

    private void updateTagView() {
        // Syncs the box with the stored settings; onResume calls this before attachListeners.
        tagCheckBox.setChecked(app.getSettings().isMustRequestIcyTagsEnabled());
    }

    /**
     * PLAYING shows pause, PAUSED and STOPPED show play, and TUNING shows the progress bar. The tag
     * option is visible only when stopped, and stopping also clears the song title. Any other
     * status leaves the views unchanged.
     */
    private void checkStatusAndUpdateButtons() {

        // Runs from onResume and from playerStatusHandler; the stop button is never changed here.
        switch (app.getPlayerStatus()) {
            case PlayerStatus.PLAYING:
                play.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                tagsLayout.setVisibility(View.INVISIBLE);
                break;
            case PlayerStatus.PAUSED:
                play.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                pause.setVisibility(View.GONE);
                tagsLayout.setVisibility(View.INVISIBLE);
                break;
            case PlayerStatus.STOPPED:
                play.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                pause.setVisibility(View.GONE);
                tagsLayout.setVisibility(View.VISIBLE);
                lastSongTitle = "";
                // Queues a redraw so the cleared title appears.
                songHandler.sendEmptyMessage(0);
                break;
            case PlayerStatus.TUNING:
                play.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                tagsLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /***************************** ASYNC DOWNLOADER ************************************/

    private void tryToGetPartnerData(final int stringID) {

        // A second call while a fetch is running is ignored.
        if (getPartnerTask == null) {
            getPartnerTask = new GetPartnerTask();
            // The dialog appears before the task starts; onPostExecute dismisses it.
            showProgressDialog("", stringID, getPartnerTask, false);
            getPartnerTask.execute();
        }
    }

    /***************************** SPINNER *********************************************/

    private void configureSpinner() {

        Logger.d("configure spinner called");
        // The listener is removed and the flag set first, so that setAdapter and setSelection
        // below do not count as a user choice and start playback.
        stationSpinner.setOnItemSelectedListener(null);
        spinnerIsChanging = true;

        //
        // build an array of station names for the spinner
        //
        String[] stationNames = new String[0];
        // With no partner or no stations the array stays empty, which leads to the first branch
        // below.
        if (app.getPartner() != null && app.getPartner().getStations() != null) {
            stationNames = new String[app.getPartner().getStations().size()];
            for (int i = 0; i < stationNames.length; i++) {
                stationNames[i] = app.getPartner().getStations().elementAt(i).getName();
            }
        }

        //
        // configure the spinner for the stations
        //
        ArrayAdapter<String> stationAdapter = new ArrayAdapter<String>(this, R.layout.elipsized_spinner_item, stationNames);
        stationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stationSpinner.setAdapter(stationAdapter);
        // Example: 0 names hides both views. 1 name shows it as plain text, and tapping it opens
        // the substream dialog only when that station has substreams. 3 names with a saved index
        // of 2 shows the spinner on the third station.
        if (stationNames.length == 0) {
            stationSpinner.setVisibility(View.INVISIBLE);
            singleStationNameView.setVisibility(View.GONE);
        } else if (stationNames.length == 1) {
            selectedStationIndex = 0;
            singleStationNameView.setText(app.getPartner().getStations().elementAt(0).getName());
            stationSpinner.setVisibility(View.GONE);
            singleStationNameView.setVisibility(View.VISIBLE);
            if (app.getPartner().getStations().elementAt(selectedStationIndex).hasSubStreams()) {
                singleStationNameView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View v) {
                        selectSubStream();
                    }
                });
            }
        } else {
            singleStationNameView.setVisibility(View.GONE);
            stationSpinner.setVisibility(View.VISIBLE);
            stationSpinner.setSelection(selectedStationIndex);

            stationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Logger.d("on item selected called, and spinnerIsChanging=" + spinnerIsChanging);
                    // Only a change made by the user after the 300 ms window selects a station and
                    // starts playback.
                    if (!spinnerIsChanging) {
                        selectedStationIndex = position;
                        selectSubStream();
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        // Clears the guard 300 ms later, so selection events from the rebuild that arrive after
        // this method returns are still ignored.
        Thread clearSpinnerIsChanging = new Thread() {
            public void run() {
                SystemClock.sleep(300);
                spinnerIsChanging = false;
            }
        };
        clearSpinnerIsChanging.start();
    }

    private void selectSubStream() {
        // if it has more than one substream, show the list and ask which should be played
        StationTO station = app.getPartner().getStations().elementAt(selectedStationIndex);
        if (station.hasSubStreams()) {
            // Titles are listed in substream order, so the dialog's position equals the substream
            // index.
            String[] streamNames = new String[station.getStationStreams().size()];
            for (int i = 0; i < streamNames.length; i++) {
                streamNames[i] = station.getStationStreams().elementAt(i).getTitle();
            }
            showDialogWithItems(getString(R.string.select_stream), streamNames, new DialogInterface.OnClickListener() {

                // The chosen index is stored on the station, and the partner is passed back
                // through app.setPartner before playback restarts.
                public void onClick(DialogInterface dialog, int which) {
                    Logger.d("Selected substream index = " + which);
                    PartnerTO p = app.getPartner();
                    p.getStations().elementAt(selectedStationIndex).setSelectedSubStreamIndex(which);
                    app.setPartner(p);
                    Logger.i("partner saved : " + app.getPartner().toString());
                    stopCurrentAndPlayNewSelection();
                }
            });
        } else {
            // A station without substreams plays directly.
            stopCurrentAndPlayNewSelection();
        }
    }

    private void stopCurrentAndPlayNewSelection() {
        // Runs off the UI thread so the sleep does not block it. If the player is not stopped
        // (STOPPED), it is killed and given 1000 ms before the new stream starts.
        Thread stopAndPlay = new Thread() {
            public void run() {
                if (app.getPlayerStatus() != PlayerStatus.STOPPED) {
                    app.killPlayer();
                    SystemClock.sleep(1000);
                }
                startPlaying();
            }
        };
        stopAndPlay.start();
    }

    private void loadSelectedIndex() {
        SharedPreferences p = getSharedPreferences(PREFERENCES_SELECTED, MODE_PRIVATE);
        // Defaults to 0 when nothing has been saved.
        selectedStationIndex = p.getInt(SELECTED_STATION_KEY, 0);
    }

    private void saveSelectedIndex() {
        SharedPreferences p = getSharedPreferences(PREFERENCES_SELECTED, MODE_PRIVATE);
        // commit() writes synchronously, so the index is stored by the time onPause returns.
        p.edit().putInt(SELECTED_STATION_KEY, selectedStationIndex).commit();
    }

    /**
     * Loads the partner with its stations and substreams off the UI thread. Back on the UI thread,
     * it turns the response code into either an error dialog or a rebuilt selector. The error and
     * partnerResult fields carry the outcome between the two steps.
     */
    private class GetPartnerTask extends AsyncTask<ArrayList<String>, Integer, PartnerSingleResultTO> {

        Throwable error;
        PartnerSingleResultTO partnerResult;

        @Override
        protected PartnerSingleResultTO doInBackground(ArrayList<String>... data) {
            partnerResult = new PartnerSingleResultTO();

            // Reset before loading, so the index cannot point past a shorter new station list.
            selectedStationIndex = 0;

            error = null;
            try {
                // Playback stops before new data replaces the station list.
                app.killPlayer();
                // The partner number derived from the package name selects which partner is
                // loaded.
                partnerResult = RBAPIUtil.getPartnerAndAllStationsAndSubStreams(PackageUtil.getPartnerNumberFromPackageName());

                Vector<StationTO> stations = partnerResult.getPartner().getStations();
                if (stations.size() > 0) {
                    selectedStationIndex = 0;
                }
            } catch (Exception e) {
                Logger.e(Log.getStackTraceString(e));
                // Kept for onPostExecute, which shows the communication error whenever this is
                // set, whatever the response code.
                error = e;
            }

            return partnerResult;
        }

        @Override
        protected void onPostExecute(final PartnerSingleResultTO partnerResult) {

            dismissDialog();

            PartnerTO partner = partnerResult.getPartner();

            String errorString = "";

            if (error == null) {
                // Codes 8, 4, 2 and 1 each append their own message to the common cannot-get-data
                // text. Any code not listed leaves errorString empty and goes straight to
                // configureSpinner without storing the partner.
                switch (partnerResult.getResponseCode()) {
                    case 8:
                        errorString = getString(R.string.can_not_get_partner_data) + getString(R.string.missing_parameters);
                        break;
                    case 4:
                        errorString = getString(R.string.can_not_get_partner_data) + getString(R.string.old_api);
                        break;
                    case 2:
                        errorString = getString(R.string.can_not_get_partner_data) + getString(R.string.under_maintenance);
                        break;
                    case 1:
                        errorString = getString(R.string.can_not_get_partner_data) + getString(R.string.bad_key);
                        break;
                    case 0:
                        // Code 0 stores the partner even when its name is empty or it lacks an
                        // Android license. Only a valid partner refreshes the verified time; an
                        // invalid one gets the expired-license message.
                        if (partner.getName().length() == 0 || !partner.hasAndroidLicense()) {
                            errorString = getString(R.string.expired_license) + getString(R.string.would_you_like_to_try_again);
                        } else {
                            PartnerLicenseUtil.updatePartnerVerifiedTime(MainActivity.this);
                        }
                        app.setPartner(partner);

                        break;
                }
            } else {
                errorString = getString(R.string.communication_err_cant_load_data) + getString(R.string.would_you_like_to_try_again);
            }

            // A non-empty message opens a dialog with two listeners. The first retries the fetch.
            // The second closes the activity when the held partner is missing, unnamed or
            // unlicensed, and otherwise builds the selector from it.
            if (errorString.length() > 0) {
                showDialog(getString(R.string.technical_error), errorString, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                                tryToGetPartnerData(R.string.loading_please_wait);
                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                                if (app.getPartner() == null || app.getPartner().getName() == null || app.getPartner().getName().length() == 0 || !app.getPartner().hasAndroidLicense()) {
                                    app.killPlayer();
                                    finish();
                                } else {
                                    Logger.i("current partner name = " + app.getPartner().getName());
                                    configureSpinner();
                                }
                            }
                        }, null
                );
            } else {
                configureSpinner();
            }
            // Cleared at the end so later refresh or retry calls can start a new task.
            getPartnerTask = null;
        }
    }

    /***************************** PLAYER CALLBACKS **********************************/
    public void onMetadata(String metaData) {
        Logger.d(" --------- player onMetaData = " + metaData);
        // MetaUtil.getTitle extracts the title from the raw metadata. The view update goes through
        // songHandler, because this callback may arrive on another thread.
        String newTitle = MetaUtil.getTitle(metaData);
        lastSongTitle = newTitle;
        Logger.d(" playeronMetaData , extracted title = " + newTitle);
        songHandler.sendEmptyMessage(0);
    }

    public void onPlayerError(int error) {
        Logger.e("player onPlayerError : " + error);
    }

    public void onPlayerStateChanged(int state) {
        Logger.d("player onPlayerStateChanged to" + state);
        // The state argument is only logged; the handler reads app.getPlayerStatus() again on its
        // own thread.
        playerStatusHandler.sendEmptyMessage(0);
    }


}
