/*
 * Replays a device's stored location history on a Google map as a timed animation. AsyncHistoryDAL
 * fetches a page of up to SelectCount points for the range in startTimeText and endTimeText on a
 * background thread, and onPostExecute stores that page in GetDeviceHistoryList and starts a
 * Timer. The timer's ticks pass through handler to UIChangedHandler on the main thread, which
 * draws one point per tick from CurrentDrawabledeviceHistoryList at index timeCount and, halfway
 * through a batch, requests the next page starting at the batch's last time. The play box, stop
 * button, date pickers, speed bar and settings popup all share the timer, the three lists and the
 * counters; most of them cancel the timer, reset that state and fetch again. isUserCheck is
 * cleared around each programmatic change of playCheckBox so that its listener ignores the change.
 */
package com.peltera.CaringStar.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.peltera.CaringStar.Logic.HistoryDAL;
import com.peltera.CaringStar.Model.HistoryListModel;
import com.peltera.CaringStar.Model.HistoryModel;
import com.peltera.CaringStar.Model.ReturnHistoryListModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.DatePicker_PopView;
import com.peltera.CaringStar.Util.ToolsClass;
import com.peltera.CaringStar.Util.VerticalSeekBar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class DevicesHistory_GoogleMapActivity extends Activity {

	private Context context;
	private HistoryDAL historyDAL;
	private HistoryModel historyModel;
	private AsyncHistoryDAL asyncHistoryDAL;

	private ProgressDialog progressDialog;

	private TextView TitleText;

	private ImageView BackImageView;

	private DatePicker_PopView datePicker_Pop;

	private TextView startTimeText;

	private TextView endTimeText;

	private SeekBar Radius_SeekBar;

	private VerticalSeekBar PlaySpeedVerticalSeekBar;

	private TextView popHistoryTime;

	private TextView popHistorySpeed;

	private View mPopupW;

	private ImageView Setting_Btn;

	private TextView dateSeekbarInfo;

	private PopupWindow SettingPopupWindow;

	/**
	 * Number of hours back from now used when play is switched on. The radius seek bar listener
	 * keeps it at 1 or more.
	 */
	private int dateSeekBarProgress = 1;

	private GoogleMap googleMap;

	private MapFragment mapFragment;

	private TimerTask task;

	private Timer timer;

	private SharedPreferences globalVariablesp;

	private Button stopButton;

	private CheckBox playCheckBox;

	private Drawable drawable;

	private Handler UIChangedHandler;

	private BitmapDescriptor bitmapDescriptor;

	/**
	 * The page most recently returned by a fetch, waiting to become the next batch. onPostExecute
	 * replaces the reference, and a batch switch empties it.
	 */
	private List<HistoryListModel> GetDeviceHistoryList;

	/**
	 * The batch being played, one element per tick. It is left empty when a batch switch finds no
	 * page of more than two points.
	 */
	private List<HistoryListModel> CurrentDrawabledeviceHistoryList;

	/**
	 * Every page handed over so far, in order. Marker titles and setView index into this list, so
	 * it is only appended to, except on a full reset.
	 */
	private List<HistoryListModel> AllDeviceHistoryList;

	/**
	 * Positions recorded in the line modes. Polylines are built from consecutive pairs of this
	 * list.
	 */
	private List<LatLng> latLngList;

	/**
	 * Index of the next point to draw in the current batch. It goes back to 0 on each batch switch
	 * and each restart, and onPostExecute only starts playback on its own while it is 0.
	 */
	private int timeCount = 0;

	/**
	 * Advanced on every tick and reset together with timeCount.
	 */
	private int pointCount = 0;

	/**
	 * While false, the play box listener ignores check changes, so code can flip the box without
	 * pausing or fetching.
	 */
	private boolean isUserCheck = true;

	/**
	 * Timer period in milliseconds, from 1000 down to 550 by the speed bar. A new value only takes
	 * effect when the timer is rescheduled.
	 */
	private int PlaySpeedGreed = 1000;

	/**
	 * Mode chosen in the settings popup. 0 shows only the current marker over the full path, 1
	 * leaves every marker with no line, and 2 leaves markers and adds one segment per point.
	 * Drawing reads the stored PlayModeInt, and this field is only the default.
	 */
	private int PlayMode = 0;

	/**
	 * Pending values from the settings popup. They are written to preferences only on Confirm, and
	 * the drawing and fetch code read the preferences.
	 */
	private Boolean InfoWindowCheck = true;

	private Boolean ShowLBSCheck = true;

	/**
	 * Maximum number of points asked for in each fetch, sent as the request's SelectCount.
	 */
	private int SelectCount = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicehistory_googlemap_view);
		ToolsClass.changeFonts((ViewGroup) this.getWindow().getDecorView(),
				this);
		globalVariablesp = this.getSharedPreferences("globalvariable",
				MODE_PRIVATE);
		context = this;

		// Both the handler and the task are created before getView, because the listeners wired
		// there use them.
		UIChangedHandler = new UIChangedHandler();
		historyDAL = new HistoryDAL();
		asyncHistoryDAL = new AsyncHistoryDAL();
		historyModel = new HistoryModel();

		// The lists are created once here. Later code clears and refills them, except
		// GetDeviceHistoryList, whose reference is replaced by each fetch result.
		GetDeviceHistoryList = new ArrayList<HistoryListModel>();
		CurrentDrawabledeviceHistoryList = new ArrayList<HistoryListModel>();
		AllDeviceHistoryList = new ArrayList<HistoryListModel>();
		latLngList = new ArrayList<LatLng>();

		getView();
	}

	/**
	 * Wires up every view and listener and sets up the map. All of them share the timer, the lists
	 * and the counters.
	 */
	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	private void getView() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 旋转风格
		progressDialog.setMessage(context.getResources().getString(
				R.string.app_Loding));
		progressDialog.setCancelable(true);
		// Cancelling the loading dialog calls cancel(true) on the running fetch. AsyncTask then
		// skips onPostExecute, so no page is stored and playback does not start.
		progressDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				asyncHistoryDAL.cancel(true);
			}
		});

		TitleText = (TextView) this.findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(
				R.string.DevicesHistory_Title));

		BackImageView = (ImageView) this.findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		dateSeekbarInfo = (TextView) findViewById(R.id.date_seekbar_info);

		stopButton = (Button) findViewById(R.id.stop_button);
		stopButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The box is unchecked with the guard down, so the listener does not pause or
				// fetch. The timer itself is left running. Its next tick finds every list empty
				// and goes down UIChangedHandler's end-of-playback branch, which cancels it.
				isUserCheck = false;
				playCheckBox.setChecked(false);
				isUserCheck = true;
				timeCount = 0;
				pointCount = 0;
				googleMap.clear();
				latLngList.clear();
				GetDeviceHistoryList.clear();
				CurrentDrawabledeviceHistoryList.clear();
				AllDeviceHistoryList.clear();
			}
		});

		playCheckBox = (CheckBox) findViewById(R.id.play_CheckBox);
		playCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@SuppressLint({ "SimpleDateFormat", "NewApi" })
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.i("playCheckBox", isChecked + "=isChecked,"
						+ isUserCheck + "=isUserCheck");
				// Only user taps get through. Code that changes the box lowers isUserCheck first.
				if (isUserCheck) {
					if (!isChecked) {
						// The try is needed because timer and task stay null until something first
						// schedules them, and the resulting NullPointerException is caught here.
						try {
							timer.cancel();
							task.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// With timeCount at 0 no point of a batch has been drawn yet, so
						// unchecking starts a fetch of the range. If points come back,
						// onPostExecute checks the box again and starts the timer.
						if (timeCount == 0) {
							asyncHistoryDAL = new AsyncHistoryDAL();
							asyncHistoryDAL
									.executeOnExecutor(
											Executors.newCachedThreadPool(),
											new String[] { new ToolsClass()
													.getStringToUTC(startTimeText
															.getText()
															.toString().trim()) });
							progressDialog.show();
						}
					} else {
						// Checking the box sets the range to the last dateSeekBarProgress hours up
						// to the current minute. For example, at 14:30 with the slider at 3, the
						// start becomes 11:30 and the end 14:30.
						Date curDate = new Date(System.currentTimeMillis());
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						Calendar currentdate = Calendar.getInstance();
						Calendar selectedDate = Calendar.getInstance();
						try {
							currentdate.setTime(df.parse(df.format(curDate)));
							selectedDate.add(Calendar.HOUR, -dateSeekBarProgress);
							startTimeText.setText(df.format(selectedDate
									.getTime()));
							endTimeText.setText(df.format(curDate));
						} catch (ParseException e) {
							e.printStackTrace();
						}

						// If the current batch has played out (the tick that ends playback leaves
						// it empty), or none exists yet, all state is reset and the range is
						// fetched again. Otherwise the timer resumes from the current index.
						if (CurrentDrawabledeviceHistoryList.size() == 0) {
							timeCount = 0;
							pointCount = 0;
							googleMap.clear();
							latLngList.clear();
							GetDeviceHistoryList.clear();
							CurrentDrawabledeviceHistoryList.clear();
							AllDeviceHistoryList.clear();

							asyncHistoryDAL = new AsyncHistoryDAL();
							asyncHistoryDAL
									.executeOnExecutor(
											Executors.newCachedThreadPool(),
											new String[] { new ToolsClass()
													.getStringToUTC(startTimeText
															.getText()
															.toString().trim()) });
							progressDialog.show();
						} else {
							try {
								timer.cancel();
								task.cancel();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A java.util.Timer cannot be scheduled again after cancel(), so a new
							// Timer and task are made. The first tick fires at once and then every
							// PlaySpeedGreed ms from the current timeCount.
							timer = new Timer();
							task = new TimerTask() {
								@Override
								public void run() {
									Message message = new Message();
									message.what = 100;
									handler.sendMessage(message);
								}
							};
							timer.schedule(task, 0, PlaySpeedGreed);
						}
					}
				}
			}
		});

		Setting_Btn = (ImageView) findViewById(R.id.deviceHistorySetting_Btn);
		Setting_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Playback is paused while the popup is open. Cancel resumes it, and Confirm
				// restarts from the beginning.
				if (playCheckBox.isChecked()) {
					try {
						timer.cancel();
						task.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				SettingPopupWindow();
			}
		});

		startTimeText = (TextView) findViewById(R.id.startTimeText);
		endTimeText = (TextView) findViewById(R.id.endTimeText);
		// The initial range runs from midnight today to the current minute, both in the yyyy-MM-dd
		// HH:mm form that the pickers and the parsers below expect.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		startTimeText.setText(formatter.format(curDate) + " 00:00");

		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		endTimeText.setText(formatter1.format(curDate));

		startTimeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the picker pauses playback. Nothing here resumes it.
				try {
					timer.cancel();
					task.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
				datePicker_Pop = new DatePicker_PopView(
						DevicesHistory_GoogleMapActivity.this,
						startTimeText.getText().toString());
				datePicker_Pop.showAtLocation(TitleText, Gravity.BOTTOM, 0, 0);

				datePicker_Pop
						.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								// The picked value is read from the DatePickerTime preference. An
								// empty value leaves the start time as it is.
								boolean equals = globalVariablesp.getString(
										"DatePickerTime", "").equals("");
								try {
									if (!equals) {
										DateFormat df = new SimpleDateFormat(
												"yyyy-MM-dd HH:mm");
										Calendar selectdate = Calendar
												.getInstance();
										Calendar enddate = Calendar.getInstance();

										// If either parse fails, that calendar keeps the current
										// time, and the comparison below uses now instead.
										try {
											selectdate.setTime(df.parse(globalVariablesp
													.getString("DatePickerTime",
															"")));
											enddate.setTime(df.parse(endTimeText
													.getText().toString()));
										} catch (ParseException e) {
										}

										// A start equal to the end is accepted. Accepting only
										// updates the text, and nothing is fetched until play is
										// checked or a new end time is accepted.
										int result = selectdate.compareTo(enddate);
										if (result <= 0) {
											startTimeText.setText(globalVariablesp
													.getString("DatePickerTime",
															""));
										} else {
											TipsAlertDialog(getResources()
													.getString(
															R.string.DevicesHistory_Tips_StartTimeMoreThanEndTime));
										}

									}
								} catch (Exception e) {
								}
							}
						});
			}
		});
		endTimeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					timer.cancel();
					task.cancel();
				} catch (Exception e) {
				}
				// Same pause-then-pick flow as the start time, but an accepted end time restarts
				// playback.
				datePicker_Pop = new DatePicker_PopView(
						DevicesHistory_GoogleMapActivity.this,
						endTimeText.getText().toString());
				datePicker_Pop.showAtLocation(TitleText, Gravity.BOTTOM, 0, 0);
				datePicker_Pop
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							
							@SuppressLint("SimpleDateFormat")
							@Override
							public void onDismiss() {
								boolean equals = globalVariablesp.getString(
										"DatePickerTime", "").equals("");
								try {
									if (!equals) {
										Date curDate = new Date(System
												.currentTimeMillis());
										DateFormat df = new SimpleDateFormat(
												"yyyy-MM-dd HH:mm");
										Calendar selectdate = Calendar
												.getInstance();
										Calendar startdate = Calendar.getInstance();
										Calendar currentdate = Calendar
												.getInstance();

										try {
											selectdate.setTime(df.parse(globalVariablesp
													.getString("DatePickerTime",
															"")));
											startdate.setTime(df.parse(startTimeText
													.getText().toString()));
											currentdate.setTime(df.parse(df
													.format(curDate)));
										} catch (ParseException e) {
										}

										// The end time is checked against the current minute first
										// and the start second. A value that fails both checks
										// shows only the future-time message.
										if (selectdate.compareTo(currentdate) > 0) {
											TipsAlertDialog(getResources()
													.getString(
															R.string.DevicesHistory_Tips_EndTimeMoreThanCurrentTime));
										} else if (selectdate
												.compareTo(startdate) < 0) {
											TipsAlertDialog(getResources()
													.getString(
															R.string.DevicesHistory_Tips_EndTimeLessThanStartTime));
										} else {
											endTimeText.setText(globalVariablesp
													.getString("DatePickerTime", ""));
											// A valid end time restarts playback. The box is
											// checked silently, all state is wiped, and the range
											// is fetched from the current start time.
											isUserCheck = false;
											playCheckBox.setChecked(true);
											isUserCheck = true;
											timeCount = 0;
											pointCount = 0;
											googleMap.clear();
											latLngList.clear();
											GetDeviceHistoryList.clear();
											CurrentDrawabledeviceHistoryList.clear();
											AllDeviceHistoryList.clear();

											asyncHistoryDAL = new AsyncHistoryDAL();
											asyncHistoryDAL
													.executeOnExecutor(
															Executors
																	.newCachedThreadPool(),
															new String[] { new ToolsClass()
																	.getStringToUTC(startTimeText
																			.getText()
																			.toString()
																			.trim()) });
											progressDialog.show();
										}
									}
								} catch (Exception e) {
								}
							}
						});
			}
		});

		Radius_SeekBar = (SeekBar) findViewById(R.id.Radius_SeekBar);
		Radius_SeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// A progress of 0 is raised to 1, so the range is never empty. For
						// example, dragging to 0 shows last 1 hours and plays the last hour.
						dateSeekBarProgress = seekBar.getProgress();
						if (dateSeekBarProgress == 0)
							dateSeekBarProgress = 1;
						dateSeekbarInfo.setText(getString(R.string.last) + " "
								+ dateSeekBarProgress + " "
								+ getString(R.string.hours));
					}
				});

		PlaySpeedVerticalSeekBar = (VerticalSeekBar) findViewById(R.id.PlaySpeedVerticalSeekBar);
		PlaySpeedVerticalSeekBar
				.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(
							VerticalSeekBar VerticalSeekBar) {
					}

					@Override
					public void onStartTrackingTouch(
							VerticalSeekBar VerticalSeekBar) {
					}

					@Override
					public void onProgressChanged(
							VerticalSeekBar VerticalSeekBar, int progress,
							boolean fromUser) {
						// Each step shortens the period by 50 ms, so progress 9 gives 550 ms.
						// Progress outside 0 to 9 keeps the previous period.
						switch (progress) {
						case 0:
							PlaySpeedGreed = 1000;
							break;
						case 1:
							PlaySpeedGreed = 950;
							break;
						case 2:
							PlaySpeedGreed = 900;
							break;
						case 3:
							PlaySpeedGreed = 850;
							break;
						case 4:
							PlaySpeedGreed = 800;
							break;
						case 5:
							PlaySpeedGreed = 750;
							break;
						case 6:
							PlaySpeedGreed = 700;
							break;
						case 7:
							PlaySpeedGreed = 650;
							break;
						case 8:
							PlaySpeedGreed = 600;
							break;
						case 9:
							PlaySpeedGreed = 550;
							break;
						default:
							break;
						}
						// The timer is rescheduled only while playing with points loaded, so the
						// new period applies at once. The 300 ms first delay is why the first tick
						// after a speed change is not immediate.
						if (playCheckBox.isChecked()
								&& AllDeviceHistoryList.size() > 0) {
							try {
								timer.cancel();
								task.cancel();
							} catch (Exception e) {
								e.printStackTrace();
							}
							timer = new Timer();
							task = new TimerTask() {
								@Override
								public void run() {
									Message message = new Message();
									message.what = 100;
									handler.sendMessage(message);
								}
							};
							Log.i("PlaySpeedGreed", "PlaySpeedGreed="
									+ PlaySpeedGreed);
							timer.schedule(task, 300, PlaySpeedGreed);
						}
					}
				});

		// Any exception during map setup is caught and ignored.
		try {
			mapFragment = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.deviceHistoryMapview_GoogleMap));
			googleMap = mapFragment.getMap();
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			// A single inflated view serves as the info window for every marker. setView rewrites
			// its two text fields, so a window shows whichever point was set last.
			mPopupW = LayoutInflater.from(this).inflate(R.layout.popwindowlayout_history,null);
			popHistoryTime = (TextView) mPopupW.findViewById(R.id.history_time);
			popHistorySpeed = (TextView) mPopupW
					.findViewById(R.id.history_speed);

			// Returning a view from getInfoWindow replaces the whole window frame, so
			// getInfoContents is not used.
			googleMap.setInfoWindowAdapter(new InfoWindowAdapter() {
				@Override
				public View getInfoContents(Marker arg0) {
					return null;
				}

				@Override
				public View getInfoWindow(Marker marker) {
					return mPopupW;
				}
			});
			// Each marker's title is its index into AllDeviceHistoryList. That lets a tap show the
			// time and speed of that point and centre the camera on it.
			googleMap.setOnMarkerClickListener(new OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker mark) {
					int index = -1;
					try {
						// If the title does not parse, index stays -1 and the get() below throws.
						// That exception is caught, so the click does nothing.
						index = Integer.parseInt(mark.getTitle());
						setView(index);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						LatLng latLng = new LatLng(Double
								.parseDouble(AllDeviceHistoryList
										.get(index).Lat), Double
								.parseDouble(AllDeviceHistoryList
										.get(index).Lng));
						moveToPoint(latLng);
						mark.showInfoWindow();										
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning false lets the map also run its default click behaviour for the
					// marker.
					return false;
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Takes the start time as a UTC string in arg[0] and reads the end time from endTimeText. The
	 * parsed result is read later from the same historyDAL instance.
	 */
	class AsyncHistoryDAL extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... arg) {
			historyDAL = new HistoryDAL();
			int IsShowLBS = 0;
			// LBS points are requested according to the stored ShowLBSCheck preference, with the
			// field as the default when none is stored.
			if (globalVariablesp.getBoolean("ShowLBSCheck", ShowLBSCheck)) {
				IsShowLBS = 1;
			} else {
				IsShowLBS = 0;
			}
			historyModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
			historyModel.StartTime = arg[0];
			historyModel.EndTime = new ToolsClass().getStringToUTC(endTimeText
					.getText().toString().trim());
			historyModel.MapType = Constant.MapType;
			historyModel.ShowLbs = IsShowLBS;
			historyModel.SelectCount = SelectCount;
			historyModel.Token = globalVariablesp.getString("Access_Token", "");
			// Returns the DAL's raw result. The string NetworkError marks a failed request, and
			// any other value means a parsed list can be taken from historyDAL.
			return historyDAL.History(historyModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// On a network error the box is unchecked silently, the pending page is dropped and a
			// toast is shown. Whatever batch is playing keeps going until it runs out.
			if ("NetworkError".equals(result)) {
				isUserCheck = false;
				playCheckBox.setChecked(false);
				isUserCheck = true;
				try {
					GetDeviceHistoryList.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(context, R.string.app_NetworkError,
						Toast.LENGTH_SHORT).show();
			} else {
				ReturnHistoryListModel returnHistoryListModel = new ReturnHistoryListModel();
				returnHistoryListModel = historyDAL
						.returnReturnHistoryListModel();
				try {
					// States 0 and 100 both count as success.
					if ((returnHistoryListModel.State == Constant.State_0 || returnHistoryListModel.State == Constant.State_100)) {
						GetDeviceHistoryList = returnHistoryListModel.Items;
						// Playback starts here only when no batch has been drawn. A mid-batch
						// prefetch fires with timeCount at least 1, so its page just waits in
						// GetDeviceHistoryList for the next batch switch.
						if (timeCount == 0 && GetDeviceHistoryList.size() > 0) {
							isUserCheck = false;
							playCheckBox.setChecked(true);
							isUserCheck = true;
							timer = new Timer();
							task = new TimerTask() {
								@Override
								public void run() {
									Message message = new Message();
									message.what = 100;
									handler.sendMessage(message);
								}
							};
							timer.schedule(task, 0, PlaySpeedGreed);
						} else if (timeCount == 0
								&& GetDeviceHistoryList.size() == 0) {
							isUserCheck = false;
							playCheckBox.setChecked(false);
							isUserCheck = true;
							GetDeviceHistoryList.clear();
							TipsAlertDialog(getResources().getString(
									R.string.DevicesHistory_Tips_GetDataFailure));
						}
					} else {
						// Other states are reported only when nothing has been handed over yet. A
						// failed prefetch during playback leaves no page waiting, so the current
						// batch plays out and ends.
						if (AllDeviceHistoryList.size() == 0) {
							isUserCheck = false;
							playCheckBox.setChecked(false);
							isUserCheck = true;
							GetDeviceHistoryList.clear();
							TipsAlertDialog(getResources().getString(
									R.string.DevicesHistory_Tips_GetDataFailure));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Dismissed after every result, including prefetches that were started without showing
			// it.
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so that no ticks are posted after the activity is gone. The try covers
		// the case where no timer was ever created.
		super.onDestroy();
		try {
			timer.cancel();
			task.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 11 dp at density
	 * 1.5 is 16.5, plus 0.5 gives 17.
	 */
	public static int getPixelsFromDp(Context context, float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int pixels = (int) (dp * metrics.density + 0.5f);
		return pixels;
	}

	/**
	 * Builds a new popup on each call. The controls are preset from the stored preferences, and
	 * changes stay in the PlayMode, InfoWindowCheck and ShowLBSCheck fields until Confirm saves
	 * them.
	 */
	@SuppressLint("InflateParams")
	public void SettingPopupWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = layoutInflater.inflate(R.layout.history_setting_view,
				null, true);
		RadioGroup PlayMode_RadioGroup = (RadioGroup) menuView
				.findViewById(R.id.PlayMode_RadioGroup);
		RadioButton PlayMode_Line_RadioButton = (RadioButton) menuView
				.findViewById(R.id.PlayMode_Line_RadioButton);
		RadioButton PlayMode_Dot_RadioButton = (RadioButton) menuView
				.findViewById(R.id.PlayMode_Dot_RadioButton);
		RadioButton PlayMode_DotAndLine_RadioButton = (RadioButton) menuView
				.findViewById(R.id.PlayMode_DotAndLine_RadioButton);
		// PlayMode is reloaded from preferences, so pressing Confirm without touching the radios
		// keeps the stored mode.
		PlayMode = globalVariablesp.getInt("PlayModeInt", PlayMode);
		switch (globalVariablesp.getInt("PlayModeInt", PlayMode)) {
		case 0:
			PlayMode_Line_RadioButton.setChecked(true);
			break;
		case 1:
			PlayMode_Dot_RadioButton.setChecked(true);
			break;
		case 2:
			PlayMode_DotAndLine_RadioButton.setChecked(true);
			break;
		default:
			break;
		}
		PlayMode_RadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.PlayMode_Line_RadioButton:
							PlayMode = 0;
							break;
						case R.id.PlayMode_Dot_RadioButton:
							PlayMode = 1;
							break;
						case R.id.PlayMode_DotAndLine_RadioButton:
							PlayMode = 2;
							break;
						default:
							break;
						}
					}
				});

		CheckBox InfoWindowCheckSwitchButton = (CheckBox) menuView
				.findViewById(R.id.InfoWindowCheckSwitchButton);
		InfoWindowCheckSwitchButton.setChecked(globalVariablesp.getBoolean(
				"InfoWindowCheck", true));

		InfoWindowCheckSwitchButton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						InfoWindowCheck = isChecked;
					}

				});

		CheckBox ShowLBSCheckSwitchButton = (CheckBox) menuView
				.findViewById(R.id.ShowLBSCheckSwitchButton);
		ShowLBSCheckSwitchButton.setChecked(globalVariablesp.getBoolean(
				"ShowLBSCheck", ShowLBSCheck));

		ShowLBSCheckSwitchButton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ShowLBSCheck = isChecked;
					}
				});

		TextView Cancel_Text = (TextView) menuView
				.findViewById(R.id.Cancel_Text);
		Cancel_Text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SettingPopupWindow.dismiss();
				// Cancel resumes playback that the settings button paused, but only if it is
				// playing and points have been loaded.
				if (playCheckBox.isChecked() && AllDeviceHistoryList.size() > 0) {
					try {
						timer.cancel();
						task.cancel();
					} catch (Exception e) {
					}
					timer = new Timer();
					task = new TimerTask() {
						@Override
						public void run() {
							Message message = new Message();
							message.what = 100;
							handler.sendMessage(message);
						}
					};
					timer.schedule(task, 0, PlaySpeedGreed);
				}
			}
		});

		TextView Confirm_Text = (TextView) menuView
				.findViewById(R.id.Confirm_Text);
		Confirm_Text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Saving the settings then restarts from scratch: the box is checked silently, all
				// state is wiped and the range is fetched again, so the new mode and LBS setting
				// apply from the first point.
				SettingPopupWindow.dismiss();

				globalVariablesp.edit()
						.putInt("PlayModeInt", PlayMode)
						.putBoolean("InfoWindowCheck", InfoWindowCheck)
						.putBoolean("ShowLBSCheck", ShowLBSCheck).commit();

				isUserCheck = false;
				playCheckBox.setChecked(true);
				isUserCheck = true;
				timeCount = 0;
				pointCount = 0;
				googleMap.clear();
				latLngList.clear();
				GetDeviceHistoryList.clear();
				CurrentDrawabledeviceHistoryList.clear();
				AllDeviceHistoryList.clear();

				asyncHistoryDAL = new AsyncHistoryDAL();
				asyncHistoryDAL
						.executeOnExecutor(
								Executors.newCachedThreadPool(),
								new String[] { new ToolsClass()
										.getStringToUTC(startTimeText.getText()
												.toString().trim()) });
				progressDialog.show();
			}
		});

		// With a background set, the popup is focusable and outside touches are allowed, so a tap
		// outside closes it. That path runs neither Cancel nor Confirm, so playback stays paused.
		SettingPopupWindow = new PopupWindow(menuView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		SettingPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		SettingPopupWindow.setFocusable(true);
		SettingPopupWindow.setTouchable(true);
		SettingPopupWindow.setOutsideTouchable(true);
		SettingPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
		SettingPopupWindow.update();
	}

	/**
	 * Created on the main thread with the activity. It receives what=100 from the Timer thread and
	 * forwards each one to UIChangedHandler, so every map change runs on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Message msg1 = UIChangedHandler.obtainMessage();
				UIChangedHandler.sendMessage(msg1);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Draws one point per tick, switches to the next page at the end of a batch, ends playback
	 * when no page is waiting, and prefetches at the middle of a batch.
	 */
	class UIChangedHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				// A batch switch happens when nothing is being drawn yet, or when the last point
				// of the current batch has been drawn. Either way the prefetched page becomes the
				// new batch and the index goes back to zero.
				if (CurrentDrawabledeviceHistoryList.size() == 0
						|| timeCount == CurrentDrawabledeviceHistoryList.size()) {
					AllDeviceHistoryList.addAll(GetDeviceHistoryList);
					CurrentDrawabledeviceHistoryList.clear();
					// A page of two points or fewer is still added to AllDeviceHistoryList but is
					// not played. For example, a page of 2 leaves the batch empty, and this tick
					// goes to the end-of-playback branch.
					if (GetDeviceHistoryList.size() > 2) {
						CurrentDrawabledeviceHistoryList
								.addAll(GetDeviceHistoryList);
					}
					timeCount = 0;
					GetDeviceHistoryList.clear();
				}
				Log.i("timeCount", "timeCount=" + timeCount);
				if (timeCount < CurrentDrawabledeviceHistoryList.size()) {
					HistoryListModel historyListModel = CurrentDrawabledeviceHistoryList
							.get(timeCount);

					// A DataType of "1" gets the GPS icon, and any other value gets the LBS icon.
					if (historyListModel.DataType.equals("1")) {
						drawable = getResources().getDrawable(
								R.drawable.device_location_gps);
						bitmapDescriptor = BitmapDescriptorFactory
								.fromResource(R.drawable.device_location_gps);
					} else {
						drawable = getResources().getDrawable(
								R.drawable.device_location_lbs);
						bitmapDescriptor = BitmapDescriptorFactory
								.fromResource(R.drawable.device_location_lbs);
					}

					double latitude = Double.parseDouble(historyListModel.Lat);
					double longitude = Double.parseDouble(historyListModel.Lng);
					LatLng latLng = new LatLng(latitude, longitude);
					// In mode 0 the map is cleared on every tick, so only the newest marker
					// remains and the path is redrawn in full below.
					if (globalVariablesp.getInt("PlayModeInt", PlayMode) != 1
							&& globalVariablesp.getInt("PlayModeInt", PlayMode) != 2) {
						googleMap.clear();
					}

					// The current batch is the tail of AllDeviceHistoryList, so this is the
					// point's index there; the title keeps it for a tap on the marker.
					int allIndex = AllDeviceHistoryList.size()
							- CurrentDrawabledeviceHistoryList.size() + timeCount;
					Marker marker = googleMap.addMarker(new MarkerOptions()
							.position(latLng).icon(bitmapDescriptor)
							.title(allIndex + ""));
					setView(allIndex);

					// Whether the info window opens follows the stored preference, which defaults
					// to shown.
					if (globalVariablesp
							.getBoolean("InfoWindowCheck", true)) {
						marker.showInfoWindow();
					} else {
						marker.hideInfoWindow();
					}
					moveToPoint(latLng);

					// Modes 0 and 2 record each position for line drawing. Mode 1 only leaves
					// markers.
					if (globalVariablesp.getInt("PlayModeInt", PlayMode) == 0
							|| globalVariablesp.getInt("PlayModeInt",
									PlayMode) == 2) {
						latLngList.add(latLng);
						if (latLngList.size() >= 2) {
							if (globalVariablesp.getInt("PlayModeInt", PlayMode) == 0) {
								// Mode 0 cleared the map above, so every segment is redrawn. With
								// n recorded points, that is n-1 polylines added on each tick.
								for (int i = 1; i < latLngList.size(); i++) {
									googleMap.addPolyline((new PolylineOptions())
											.add(latLngList.get(i - 1),
													latLngList.get(i))
											.width(5)
											.color(0xAA00FF00)
											.geodesic(true));
								}
							} else {
								// Mode 2 keeps earlier segments on the map, so only the segment
								// from the previous point to this one is added.
								googleMap.addPolyline((new PolylineOptions())
										.add(latLngList
												.get(latLngList.size() - 2),
												latLngList.get(latLngList
														.size() - 1)).width(5)
										.color(0xAA00FF00).geodesic(true));
							}
						}
					}
				} else {
					// No point is left to draw and no page is waiting. The box is unchecked
					// silently, the timer stopped and the end message shown.
					isUserCheck = false;
					playCheckBox.setChecked(false);
					isUserCheck = true;
					try {
						timer.cancel();
						task.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					TipsAlertDialog(getResources().getString(
							R.string.DevicesHistory_PlayEnd));
				}
				// size / 2 is integer division before Math.ceil sees it. For a batch of 200 the
				// next page is requested at index 100, for 7 points at index 3, starting from the
				// Time of the batch's last point.
				if (timeCount == (int) Math.ceil(CurrentDrawabledeviceHistoryList
						.size() / 2)
						&& CurrentDrawabledeviceHistoryList.size() > 0) {
					asyncHistoryDAL = new AsyncHistoryDAL();
					asyncHistoryDAL.executeOnExecutor(
							Executors.newCachedThreadPool(),
							new String[] { CurrentDrawabledeviceHistoryList
									.get(CurrentDrawabledeviceHistoryList
											.size() - 1).Time });

				}
				// Both counters advance even on the tick that ends playback. That tick leaves the
				// batch empty, which the play toggle uses to tell "finished" from "paused".
				timeCount++;
				pointCount++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills the shared info-window view with the time and speed of the point at index in
	 * AllDeviceHistoryList. An index out of range or a failed conversion is caught, leaving the
	 * previous text.
	 */
	@SuppressLint("SimpleDateFormat")
	private void setView(int index) {
		try {
			popHistoryTime.setText(new ToolsClass()
					.getStringToCal(
							AllDeviceHistoryList
									.get(index).Time
									));
			popHistorySpeed.setText(getResources().getString(
					R.string.DevicesHistory_PopuView_Speed)
					+ AllDeviceHistoryList
							.get(index).Speed
					+ getResources().getString(
							R.string.DevicesHistory_PopuView_SpeedUnit));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Jumps the camera without animation to the point at a fixed zoom of 15.
	 */
	private void moveToPoint(LatLng ll) {
		CameraPosition cameraPosition = new CameraPosition.Builder().target(ll)
				.zoom(15).build();
		googleMap.moveCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));
	}

	/**
	 * Shows a message that cannot be dismissed by back or an outside tap. Only its confirm button,
	 * which does nothing else, closes it.
	 */
	@SuppressLint("NewApi")
	public void TipsAlertDialog(String TipsString) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setCancelable(false);
		alertDialog.setMessage(TipsString);
		alertDialog.setTitle(context.getResources().getString(
				R.string.app_Tips));
		alertDialog.setPositiveButton(
				context.getResources().getString(R.string.app_Confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.create().show();
		alertDialog.create().dismiss();
	}
}
