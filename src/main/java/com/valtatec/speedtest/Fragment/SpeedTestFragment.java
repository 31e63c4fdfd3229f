/*
 * Runs a network speed test from one fragment. A host-list handler thread is started when the view
 * is built and again on every resume. A tap on the begin label starts a worker thread that waits
 * for that list, picks the nearest server not in the blacklist, and then runs ping, download and
 * upload tests one after another. The worker polls each test, posts live and final figures to the
 * UI thread through runOnUiThread, and moves a gauge needle using getPositionByRate and the shared
 * static position and lastPosition. A counter kept in shared preferences decides on which taps an
 * ad is loaded.
 */
package com.valtatec.speedtest.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.reflect.TypeToken;
import com.valtatec.speedtest.R;
import com.valtatec.speedtest.SquareImageView;
import com.valtatec.speedtest.advertize.LoadAds;
import com.valtatec.speedtest.advertize.ToastAdListener;
import com.valtatec.speedtest.objects.AdsData;
import com.valtatec.speedtest.utils.ConnectionDetector;

import egcodes.com.speedtest.GetSpeedTestHostsHandler;
import egcodes.com.speedtest.test.HttpDownloadTest;
import egcodes.com.speedtest.test.HttpUploadTest;
import egcodes.com.speedtest.test.PingTest;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SpeedTestFragment extends Fragment {
    private static final String USER_PREFERENCES = "USER_PREFERENCES";
    private static final String USER_SHOW_ADS_COUNTER = "USER_SHOW_ADS_COUNTER";
    /**
     * Both fields are static, so every instance of the fragment shares them. The worker writes
     * position from each download or upload sample and copies it into lastPosition after posting
     * the rotation, so each needle move starts at the angle where the previous one ended.
     */
    static int position = 0;
    static int lastPosition = 0;
    ArrayList<AdsData> adsDataArrayList;
    ArrayList<AdsData> adsDatas;
    ImageView barImageView;
    ConnectionDetector cd;
    double distance;
    List<String> info;
    LinearLayout lin_speedtextview;
    LinearLayout lout2;
    Context mContext;
    /**
     * Holds values taken from element 5 of a server's info list. Any server whose value is in this
     * set is skipped during nearest-server selection.
     */
    HashSet<String> tempBlackList;
    TextView tvBegin;
    TextView tvBlink;
    String uploadAddr;
    View view;
    /**
     * Thread that fetches the server list. The worker reads its finished flag, its two maps and
     * the device's own coordinates. The reference is replaced on every onResume and set to null
     * after a timeout, so the next tap builds a fresh one.
     */
    GetSpeedTestHostsHandler getSpeedTestHostsHandler = null;
    /**
     * The anonymous TypeToken subclass captures the full generic type List<AdsData>, which a plain
     * class literal cannot carry because of erasure.
     */
    final Type type = new TypeToken<List<AdsData>>() {
    }.getType();
    private InterstitialAd interstitialAds;
    ImageView ivBoostRotationBg;
    Boolean isInternetPresent = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        this.view = inflater.inflate(R.layout.fragment_speed_test, container, false);
        this.mContext = getActivity();
        // init must run after this.view is assigned, because every findViewById in it goes through
        // that field.
        init();
        return this.view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Binds the views, starts the spin animation on the square image, starts a host-list fetch and
     * installs the click handler that drives the whole test. It is called from onCreateView once
     * the layout has been inflated.
     */
    public void init() {
        this.cd = new ConnectionDetector(getActivity());
        // Connectivity is sampled only once, when the view is built, and is not checked again on a
        // tap.
        this.isInternetPresent = this.cd.isConnectingToInternet();
        this.lout2 = (LinearLayout) this.view.findViewById(R.id.lout2);
        this.tvBlink = (TextView) this.view.findViewById(R.id.tvBlink);
        this.tvBegin = (TextView) this.view.findViewById(R.id.tvBegin);
        this.lin_speedtextview = (LinearLayout) this.view.findViewById(R.id.lin_speedtextview);
        this.ivBoostRotationBg = (ImageView) this.view.findViewById(R.id.ivBoostRotationBg);
        // INVISIBLE, not GONE, so the ring keeps its layout space while hidden.
        this.ivBoostRotationBg.setVisibility(View.INVISIBLE);
        // Keeps at most two decimals and drops trailing zeros: 7.126 formats as "7.13" and 3.0 as
        // "3". It is final so the anonymous runnables below can capture it.
        final DecimalFormat dec = new DecimalFormat("#.##");
        this.tempBlackList = new HashSet<>();
        Animation performAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.roated_right);
        SquareImageView image = (SquareImageView) this.view.findViewById(R.id.imageView);
        image.setAnimation(performAnimation);
        this.barImageView = (ImageView) this.view.findViewById(R.id.barImageView);
        // A fetch starts here so the list may already be ready by the first tap. onResume starts
        // another fetch and overwrites this reference.
        this.getSpeedTestHostsHandler = new GetSpeedTestHostsHandler();
        this.getSpeedTestHostsHandler.start();
        // Each tap updates the ad counter, switches the screen into its running state and starts a
        // new worker thread.
        this.tvBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter defaults to 1, so the first tap reads 1 and
                // stores 2. The ad then appears on the 4th, 8th, 12th tap and so on.
                SharedPreferences pref = SpeedTestFragment.this.getActivity().getApplication().getSharedPreferences(SpeedTestFragment.USER_PREFERENCES, Context.MODE_PRIVATE);
                int counter = pref.getInt(SpeedTestFragment.USER_SHOW_ADS_COUNTER, 1);
                // show an ad on every fourth start
                if (counter % 4 == 0) {
                    LoadAds loadAds = new LoadAds(SpeedTestFragment.this.getActivity());
                    loadAds.AdLoard();
                }
                // The counter is incremented on every tap, whether or not an ad was loaded. commit
                // writes synchronously, so the stored value is current before the next tap can
                // read it.
                SharedPreferences.Editor edit = pref.edit();
                edit.putInt(SpeedTestFragment.USER_SHOW_ADS_COUNTER, counter + 1);
                edit.commit();
                // Swaps the begin label for the rotating ring and the blinking status text while
                // the test runs.
                SpeedTestFragment.this.tvBegin.setVisibility(View.GONE);
                SpeedTestFragment.this.ivBoostRotationBg.setVisibility(View.VISIBLE);
                SpeedTestFragment.this.tvBlink.setVisibility(View.VISIBLE);
                // Fades from transparent to opaque over 650 ms after a 20 ms offset. Reverse mode
                // makes each repeat fade back out.
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(650L);
                anim.setStartOffset(20L);
                // The label keeps blinking until clearAnimation is called.
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                SpeedTestFragment.this.tvBlink.startAnimation(anim);
                // If an earlier run timed out and cleared the handler, a new fetch starts here so
                // the worker below has a handler to poll.
                if (SpeedTestFragment.this.getSpeedTestHostsHandler == null) {
                    SpeedTestFragment.this.getSpeedTestHostsHandler = new GetSpeedTestHostsHandler();
                    SpeedTestFragment.this.getSpeedTestHostsHandler.start();
                }
                // All waiting and polling happens on this worker, off the UI thread. Every view
                // change is posted back with runOnUiThread.
                new Thread(new Runnable() {
                    // Kept as a field of the runnable so that the posted UI runnables can assign a
                    // new rotation on each sample.
                    RotateAnimation rotate;
                    // These views are looked up when the runnable is built during the click on the
                    // UI thread, not later inside run on the worker.
                    TextView downloadTextView = (TextView) SpeedTestFragment.this.view.findViewById(R.id.downloadTextView);
                    TextView uploadTextView = (TextView) SpeedTestFragment.this.view.findViewById(R.id.uploadTextView);
                    TextView downloadTextView1 = (TextView) SpeedTestFragment.this.view.findViewById(R.id.downloadTextView1);
                    TextView downloadUnitTextView = (TextView) SpeedTestFragment.this.view.findViewById(R.id.downloadUnitTextView);
                    TextView downloadText = (TextView) SpeedTestFragment.this.view.findViewById(R.id.downloadText);

                    @Override
                    public void run() {
                        // getActivity returns null once the fragment is detached. Each exit path
                        // checks it before posting, so a closed screen simply ends the worker.
                        if (SpeedTestFragment.this.getActivity() == null) {
                            return;
                        }
                        // Exceptions thrown while posting are swallowed, and the worker carries on
                        // to the wait loop.
                        try {
                            SpeedTestFragment.this.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    SpeedTestFragment.this.tvBlink.setText(R.string.find_server);
                                }
                            });
                        } catch (Exception e) {
                        }
                        // wait up to 600 * 100 ms for the server list
                        int timeCount = 600;
                        // Each pass either sleeps and counts down, or, once the list is ready,
                        // selects a server and runs the tests. The worker leaves this loop only by
                        // returning.
                        while (true) {
                            if (!SpeedTestFragment.this.getSpeedTestHostsHandler.isFinished()) {
                                timeCount--;
                                try {
                                    Thread.sleep(100L);
                                } catch (InterruptedException e) {
                                }
                                // When the countdown runs out, the blinking text stops, the ring
                                // is hidden, a toast is shown and the begin label comes back as a
                                // retry button.
                                if (timeCount <= 0) {
                                    if (SpeedTestFragment.this.getActivity() == null) {
                                        return;
                                    }
                                    try {
                                        SpeedTestFragment.this.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                SpeedTestFragment.this.tvBlink.clearAnimation();
                                                SpeedTestFragment.this.tvBlink.setVisibility(View.GONE);
                                                SpeedTestFragment.this.ivBoostRotationBg.setVisibility(View.INVISIBLE);
                                                Toast.makeText(SpeedTestFragment.this.getActivity(), "No Connection...", Toast.LENGTH_SHORT).show();
                                                SpeedTestFragment.this.tvBegin.setVisibility(View.VISIBLE);
                                                SpeedTestFragment.this.tvBegin.setText(R.string.button_state_try_again);
                                            }
                                        });
                                        // Cleared so the next tap's null check starts a new fetch
                                        // instead of polling this expired one.
                                        SpeedTestFragment.this.getSpeedTestHostsHandler = null;
                                        return;
                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                // mapKey maps a server index to its upload URL and mapValue maps
                                // it to that server's field list. In that list, elements 0 and 1
                                // are parsed as latitude and longitude, element 5 is checked
                                // against the blacklist and element 6 is the ping host.
                                HashMap<Integer, String> mapKey = SpeedTestFragment.this.getSpeedTestHostsHandler.getMapKey();
                                HashMap<Integer, List<String>> mapValue = SpeedTestFragment.this.getSpeedTestHostsHandler.getMapValue();
                                double selfLat = SpeedTestFragment.this.getSpeedTestHostsHandler.getSelfLat();
                                double selfLon = SpeedTestFragment.this.getSpeedTestHostsHandler.getSelfLon();
                                // minDistance is the smallest distance found so far. Only a server
                                // strictly closer than this starting value can be chosen.
                                double minDistance = 1.9349458E7d;
                                double dist = 0.0d;
                                // Stays 0 if every server is blacklisted or none is closer than
                                // the starting minDistance. Index 0 is then looked up, and if it
                                // is absent, info is null and the retry branch at the end runs.
                                int findServerIndex = 0;
                                // pick the nearest server that is not blacklisted
                                Iterator<Integer> it = mapKey.keySet().iterator();
                                while (true) {
                                    if (it.hasNext()) {
                                        int index = it.next();
                                        if (!SpeedTestFragment.this.tempBlackList.contains(mapValue.get(index).get(5))) {
                                            // Location.distanceTo returns the approximate distance
                                            // in meters between the two points.
                                            Location source = new Location("Source");
                                            source.setLatitude(selfLat);
                                            source.setLongitude(selfLon);
                                            List<String> ls = mapValue.get(index);
                                            Location dest = new Location("Dest");
                                            dest.setLatitude(Double.parseDouble(ls.get(0)));
                                            dest.setLongitude(Double.parseDouble(ls.get(1)));
                                            double distance = source.distanceTo(dest);
                                            // The comparison is strict, so on a tie the first
                                            // server met in key-set order keeps its place. For
                                            // example, distances of 500, 300 and 300 select the
                                            // second server.
                                            if (minDistance > distance) {
                                                minDistance = distance;
                                                dist = distance;
                                                findServerIndex = index;
                                            }
                                        }
                                    } else {
                                        // The loop has reached the end of the keys, so the chosen
                                        // server's URL, its field list and its distance are stored
                                        // on the fragment.
                                        SpeedTestFragment.this.uploadAddr = mapKey.get(findServerIndex);
                                        SpeedTestFragment.this.info = mapValue.get(findServerIndex);
                                        SpeedTestFragment.this.distance = dist;
                                        // A null list leads to the retry branch. An empty list
                                        // ends the worker at the inner else without changing any
                                        // view.
                                        if (SpeedTestFragment.this.info != null) {
                                            if (SpeedTestFragment.this.info.size() > 0) {
                                                if (SpeedTestFragment.this.getActivity() == null) {
                                                    return;
                                                }
                                                // Two separate posts: the first stops the blinking
                                                // and shows the readouts, and the second resets the
                                                // three numbers to "0" before any sample arrives.
                                                SpeedTestFragment.this.getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        SpeedTestFragment.this.tvBlink.clearAnimation();
                                                        SpeedTestFragment.this.tvBlink.setVisibility(View.GONE);
                                                        SpeedTestFragment.this.lin_speedtextview.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                                SpeedTestFragment.this.getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        downloadTextView.setText("0");
                                                        downloadTextView1.setText("0");
                                                        uploadTextView.setText("0");
                                                    }
                                                });
                                                // Each live sample is appended to its list as it is
                                                // read.
                                                List<Double> pingRateList = new ArrayList<>();
                                                List<Double> downloadRateList = new ArrayList<>();
                                                List<Double> uploadRateList = new ArrayList<>();
                                                // The started and finished flags turn the three
                                                // tests into a sequence: download starts only after
                                                // ping is seen finished, and upload only after
                                                // download is seen finished.
                                                boolean pingTestStarted = false;
                                                boolean pingTestFinished = false;
                                                boolean downloadTestStarted = false;
                                                boolean downloadTestFinished = false;
                                                boolean uploadTestStarted = false;
                                                boolean uploadTestFinished = false;
                                                // The ping target is info element 6 with any ":8080"
                                                // text removed.
                                                final PingTest pingTest = new PingTest(SpeedTestFragment.this.info.get(6).replace(":8080", ""), 6);
                                                final HttpDownloadTest downloadTest = new HttpDownloadTest(SpeedTestFragment.this.uploadAddr.replace(SpeedTestFragment.this.uploadAddr.split("/")[SpeedTestFragment.this.uploadAddr.split("/").length - 1], ""));
                                                final HttpUploadTest uploadTest = new HttpUploadTest(SpeedTestFragment.this.uploadAddr);
                                                // run ping, download and upload tests one after another
                                                while (true) {
                                                    // The started flags make sure each test's
                                                    // start() is called only once, however many passes
                                                    // the loop makes.
                                                    if (!pingTestStarted) {
                                                        pingTest.start();
                                                        pingTestStarted = true;
                                                    }
                                                    // The finished flags are updated only near the end
                                                    // of each pass, so each test starts on the pass
                                                    // after the one where the previous test was first
                                                    // seen finished.
                                                    if (pingTestFinished && !downloadTestStarted) {
                                                        downloadTest.start();
                                                        downloadTestStarted = true;
                                                    }
                                                    if (downloadTestFinished && !uploadTestStarted) {
                                                        uploadTest.start();
                                                        uploadTestStarted = true;
                                                    }
                                                    // Once ping is finished, every pass shows the
                                                    // average round-trip time. Before that, the instant
                                                    // value is shown with "ms" and the ping label. An
                                                    // average of exactly 0 is treated as a failed ping
                                                    // and only logged.
                                                    if (pingTestFinished) {
                                                        if (pingTest.getAvgRtt() == 0.0d) {
                                                            System.out.println("Ping error...");
                                                        } else if (SpeedTestFragment.this.getActivity() == null) {
                                                            return;
                                                        } else {
                                                            try {
                                                                SpeedTestFragment.this.getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        downloadTextView1.setText(dec.format(pingTest.getAvgRtt()));
                                                                        downloadUnitTextView.setText("ms");
                                                                    }
                                                                });
                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                    } else {
                                                        pingRateList.add(pingTest.getInstantRtt());
                                                        if (SpeedTestFragment.this.getActivity() == null) {
                                                            return;
                                                        }
                                                        try {
                                                            SpeedTestFragment.this.getActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    downloadTextView1.setText(dec.format(pingTest.getInstantRtt()));
                                                                    downloadUnitTextView.setText("ms");
                                                                    downloadText.setText(R.string.ping);
                                                                }
                                                            });
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                    // The download block runs only after ping has
                                                    // finished. While download runs, each sample moves
                                                    // the needle and updates both readouts. Once it has
                                                    // finished, every pass shows the final rate.
                                                    if (pingTestFinished) {
                                                        if (downloadTestFinished) {
                                                            // A final rate of exactly 0 is treated as a failed
                                                            // download, and only a log line is written.
                                                            if (downloadTest.getFinalDownloadRate() == 0.0d) {
                                                                System.out.println("Download error...");
                                                            } else if (SpeedTestFragment.this.getActivity() == null) {
                                                                return;
                                                            } else {
                                                                try {
                                                                    SpeedTestFragment.this.getActivity().runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            downloadTextView.setText(dec.format(downloadTest.getFinalDownloadRate()));
                                                                            downloadTextView1.setText(dec.format(downloadTest.getFinalDownloadRate()));
                                                                            downloadUnitTextView.setText("Mbps");
                                                                        }
                                                                    });
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        } else {
                                                            // Each live sample sets the needle target. The
                                                            // posted rotation runs from lastPosition to position
                                                            // over 100 ms around the image centre.
                                                            double downloadRate = downloadTest.getInstantDownloadRate();
                                                            downloadRateList.add(downloadRate);
                                                            // For example, an instant rate of 7.5 Mbps gives
                                                            // (int)(2.5 * 6) + 150 = 165 degrees.
                                                            SpeedTestFragment.position = SpeedTestFragment.this.getPositionByRate(downloadRate);
                                                            if (SpeedTestFragment.this.getActivity() == null) {
                                                                return;
                                                            }
                                                            try {
                                                                SpeedTestFragment.this.getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        rotate = new RotateAnimation(SpeedTestFragment.lastPosition, SpeedTestFragment.position, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                                                        rotate.setInterpolator(new LinearInterpolator());
                                                                        rotate.setDuration(100L);
                                                                        SpeedTestFragment.this.barImageView.startAnimation(rotate);
                                                                        SpeedTestFragment.this.tvBlink.setVisibility(View.GONE);
                                                                        downloadTextView.setText(dec.format(downloadTest.getInstantDownloadRate()));
                                                                        downloadTextView1.setText(dec.format(downloadTest.getInstantDownloadRate()));
                                                                        downloadUnitTextView.setText("Mbps");
                                                                        downloadText.setText(R.string.download);
                                                                    }
                                                                });
                                                                // Stored as the start angle for the next sample's
                                                                // rotation.
                                                                SpeedTestFragment.lastPosition = SpeedTestFragment.position;
                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                    }
                                                    // The upload block mirrors the download block. It
                                                    // runs once download has finished, writes to the
                                                    // upload readout and the large shared readout, and
                                                    // treats a final rate of 0 as a failure.
                                                    if (downloadTestFinished) {
                                                        if (uploadTestFinished) {
                                                            if (uploadTest.getFinalUploadRate() == 0.0d) {
                                                                System.out.println("Upload error...");
                                                            } else if (SpeedTestFragment.this.getActivity() == null) {
                                                                return;
                                                            } else {
                                                                try {
                                                                    SpeedTestFragment.this.getActivity().runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            uploadTextView.setText(dec.format(uploadTest.getFinalUploadRate()));
                                                                            downloadTextView1.setText(dec.format(uploadTest.getFinalUploadRate()));
                                                                            downloadUnitTextView.setText("Mbps");
                                                                        }
                                                                    });
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        } else {
                                                            double uploadRate = uploadTest.getInstantUploadRate();
                                                            uploadRateList.add(uploadRate);
                                                            SpeedTestFragment.position = SpeedTestFragment.this.getPositionByRate(uploadRate);
                                                            if (SpeedTestFragment.this.getActivity() == null) {
                                                                return;
                                                            }
                                                            try {
                                                                SpeedTestFragment.this.getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        rotate = new RotateAnimation(SpeedTestFragment.lastPosition, SpeedTestFragment.position, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                                                        rotate.setInterpolator(new LinearInterpolator());
                                                                        rotate.setDuration(100L);
                                                                        SpeedTestFragment.this.barImageView.startAnimation(rotate);
                                                                        uploadTextView.setText(dec.format(uploadTest.getInstantUploadRate()));
                                                                        downloadTextView1.setText(dec.format(uploadTest.getInstantUploadRate()));
                                                                        downloadUnitTextView.setText("Mbps");
                                                                        downloadText.setText(R.string.upload);
                                                                    }
                                                                });
                                                            } catch (Exception e) {
                                                            }
                                                            // Stored as the start angle for the next upload
                                                            // sample's rotation.
                                                            SpeedTestFragment.lastPosition = SpeedTestFragment.position;
                                                        }
                                                    }
                                                    // By this point, this pass has already posted the
                                                    // final figures. The ring is hidden and the retry
                                                    // label comes back, and both the try and the catch
                                                    // end the worker.
                                                    if (pingTestFinished && downloadTestFinished && uploadTestFinished) {
                                                        if (SpeedTestFragment.this.getActivity() == null) {
                                                            return;
                                                        }
                                                        try {
                                                            SpeedTestFragment.this.getActivity().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    SpeedTestFragment.this.ivBoostRotationBg.setVisibility(View.INVISIBLE);
                                                                    SpeedTestFragment.this.tvBegin.setVisibility(View.VISIBLE);
                                                                    SpeedTestFragment.this.tvBegin.setText(R.string.button_state_try_again);
                                                                }
                                                            });
                                                            return;
                                                        } catch (Exception e) {
                                                            return;
                                                        }
                                                    }
                                                    // The flags are read after the display code, so a
                                                    // test's final figure first appears on the pass
                                                    // after it finishes.
                                                    if (pingTest.isFinished()) {
                                                        pingTestFinished = true;
                                                    }
                                                    if (downloadTest.isFinished()) {
                                                        downloadTestFinished = true;
                                                    }
                                                    if (uploadTest.isFinished()) {
                                                        uploadTestFinished = true;
                                                    }
                                                    // While ping runs, the loop polls every 300 ms.
                                                    // Before ping starts and after it ends, which covers
                                                    // the download and upload phases, it polls every 100
                                                    // ms.
                                                    if (!pingTestStarted || pingTestFinished) {
                                                        try {
                                                            Thread.sleep(100L);
                                                        } catch (InterruptedException e) {
                                                        }
                                                    } else {
                                                        try {
                                                            Thread.sleep(300L);
                                                        } catch (InterruptedException e) {
                                                        }
                                                    }
                                                }
                                            } else {
                                                return;
                                            }
                                        } else {
                                            // No field list was found for the chosen index, so the
                                            // ring is hidden and the begin label comes back as a
                                            // retry button.
                                            if (SpeedTestFragment.this.getActivity() == null) {
                                                return;
                                            }
                                            SpeedTestFragment.this.getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SpeedTestFragment.this.ivBoostRotationBg.setVisibility(View.INVISIBLE);
                                                    SpeedTestFragment.this.tvBegin.setVisibility(View.VISIBLE);
                                                    SpeedTestFragment.this.tvBegin.setText(R.string.button_state_try_again);
                                                }
                                            });
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }).start();
            }
        });
    }

    // maps a rate in Mbps to the gauge needle angle
    public int getPositionByRate(double rate) {
        // The needle angle is built from bands: up to 1 Mbps maps to 0 to 30, each 1 Mbps step up
        // to 5 adds its own offset, 5 to 10 maps to 150 to 180, 10 to 50 to 180 to 233, and 50 to
        // 100 to 233 to 263. Every rate above 100 is capped at 263. For example, 2.5 gives
        // (int)7.5 + 60 = 67.
        if (rate <= 1.0d) {
            return (int) (30.0d * rate);
        }
        if (rate <= 2.0d) {
            return ((int) (rate * 3.0d)) + 30;
        }
        if (rate <= 3.0d) {
            return ((int) (rate * 3.0d)) + 60;
        }
        if (rate <= 4.0d) {
            return ((int) (rate * 3.0d)) + 90;
        }
        if (rate <= 5.0d) {
            return ((int) (rate * 3.0d)) + 120;
        }
        if (rate <= 10.0d) {
            return ((int) ((rate - 5.0d) * 6.0d)) + 150;
        }
        if (rate <= 50.0d) {
            // (int)(40 * 1.33) = 53, so 50 Mbps lands at 233, which matches the start of the next
            // band.
            return ((int) ((rate - 10.0d) * 1.33d)) + 180;
        }
        if (rate <= 100.0d) {
            // (int)(50 * 0.6) = 30, so 100 Mbps lands at 263, which matches the cap below.
            return ((int) ((rate - 50.0d) * 0.6d)) + 233;
        }
        return 263;
    }

    public void getAdsAppList() {
    }

    /**
     * Builds an interstitial ad with the unit id from resources, requests an ad, and shows it from
     * the listener's onAdLoaded once isLoaded confirms it is ready.
     */
    public void firsttimeloadad() {
        this.interstitialAds = new InterstitialAd(getActivity());
        this.interstitialAds.setAdUnitId(getResources().getString(R.string.intersial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        this.interstitialAds.loadAd(adRequest);
        this.interstitialAds.setAdListener(new ToastAdListener(getActivity()) {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (SpeedTestFragment.this.interstitialAds.isLoaded()) {
                    SpeedTestFragment.this.interstitialAds.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the first one after onCreateView, so the handler
        // started in init is replaced and a new fetch begins each time the fragment returns to the
        // foreground.
        this.getSpeedTestHostsHandler = new GetSpeedTestHostsHandler();
        this.getSpeedTestHostsHandler.start();
    }
}
