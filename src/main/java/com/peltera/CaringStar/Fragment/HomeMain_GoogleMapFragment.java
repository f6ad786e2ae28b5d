/*
 * Shows the tracked devices on a Google map, with one marker per entry of the host activity's
 * device list, a gallery for picking a device and a bar of function buttons. Picking a device,
 * from the gallery or by tapping a marker, copies that device's fields into the "globalvariable"
 * SharedPreferences. It then redraws every marker through DrawableCarInformation, which also
 * starts an address lookup and fills the info window. The button handlers read the selected device
 * back from those preferences rather than from the list. selectorPosition is the shared index into
 * both deviceListModelList and carMarkerList. Commands and address lookups run as AsyncTasks, and
 * phone location updates are registered in onResume and removed in onPause.
 */
package com.peltera.CaringStar.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.CancelableCallback;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peltera.CaringStar.Activity.CommandListActivity;
import com.peltera.CaringStar.Activity.DeviceInformationActivity;
import com.peltera.CaringStar.Activity.DevicesHistory_GoogleMapActivity;
import com.peltera.CaringStar.Activity.GeoFenceListActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Activity.ProductFunctionActivity;
import com.peltera.CaringStar.Activity.RecordingIntercomActivity;
import com.peltera.CaringStar.Adapter.DeviceListAdapter;
import com.peltera.CaringStar.Logic.GoogleAddressDAL;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.DeviceListModel;
import com.peltera.CaringStar.Model.GoogleAddressModel;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Util.CaseData;
import com.peltera.CaringStar.Util.CircularImage;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalBitmap;

/**
 * Turns off lint's API-level checks for the whole class.
 */
@SuppressLint("NewApi")
public class HomeMain_GoogleMapFragment extends Fragment {
	/**
	 * The host activity, taken in onCreate. It is used for toasts, inflating layouts, dialogs and
	 * starting activities.
	 */
	private Context context;
	/**
	 * The "globalvariable" preferences act as the store for the currently selected device.
	 * onItemSelected writes them, refreshDeviceList resets them, and the click handlers read
	 * DeviceID, SIM, TypeValue, IsShared and QuickListen from them.
	 */
	private SharedPreferences globalVariablesp;
	/** FinalBitmap对象,可以执行网络图片的异步下载缓存操作 */
	private FinalBitmap finalBitmap;
	/**
	 * doInBackground replaces this on every send, and onPostExecute reads returnState() from that
	 * same instance.
	 */
	private SendCommandDAL sendCommandDAL;
	/**
	 * A single request object is reused for every command. Handlers overwrite DeviceId,
	 * DeviceModel and UserId before each send, and the task sets CmdCode and Params.
	 */
	private SendCommandModel sendCommandModel;
	/**
	 * Shown when a command is sent and dismissed in onPostExecute. Cancelling it cancels the task
	 * currently held in asyncSendCommandToDevices_Peltera.
	 */
	private Dialog progressDialog;
	/**向设备发送指令的多线程对象 */
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;

	/**位置搜索的多线程类对象 */
	private AsyncGoogleAddress asyncGoogleAddress;
	/** goologmap接口的对象，返回详细的地址信息snippet */
	private GoogleAddressDAL googleAddressDAL;
	/**
	 * Holds the last successful lookup result. It is replaced only when the lookup state is 0 and
	 * the model can be read.
	 */
	private GoogleAddressModel googleAddressModel;

	// 地图
	private SupportMapFragment supportMapFragment;
	/**
	 * Stays null if the map could not be obtained. checkReady tests for this, and the setup calls
	 * sit inside try blocks.
	 */
	private GoogleMap googleMap;

	/**
	 * Mirrors the camera zoom through the camera-change listener and is stepped by the zoom
	 * buttons. After the first centering, moveToPoint recenters at this zoom. It starts at 0.
	 */
	private float zoomlevel;

	private LinearLayout Navigation_LinearLayout;

	/**
	 * The row for the battery, signal and satellite icons. setInfoWindow shows it according to the
	 * selected device's DeviceParams codes.
	 */
	private LinearLayout DeviceParams_LinearLayout;
	/**
	 * Separators between the parameter icons. setInfoWindow shows them according to how many
	 * DeviceParams entries there are.
	 */
	private View View1, View2;
	/**
	 * Battery, signal and satellite icons for the selected device, set in setInfoWindow.
	 */
	private ImageView Battery_ImageView;
	private ImageView Signal_ImageView;
	private ImageView Satellite_ImageView;

	// 车辆信息及图标
	private Gallery Device_Gallery;
	/**
	 * Marks the selected gallery item. refreshDeviceList recreates it when the list changes.
	 */
	private DeviceListAdapter deviceListAdapter;
	// 放大
	private ImageView Map_Enlarge_Image;
	// 缩小
	private ImageView Map_Narrow_Image;
	// 车辆设备Layout
	private LinearLayout DeviceList_LinearLayout;
	// 通话
	private ImageView Call_Image;
	/**
	 * Sends command "0072". It is also the anchor view whose window hosts the confirmation popup.
	 */
	private ImageView CallOrder_Image;
	// 地图模式
	private CheckBox Map_Type_CheckBox;
	// 跟随定位
	private CheckBox Location_Type_CheckBox;
	/**
	 * Shown together with infoButton only for devices whose PositionType is 2.
	 */
	private TextView DeviceListDisclaimerInfoTV;

	// 车辆的坐标
	private LatLng selectorCarLatLng;
	// 当前选中车辆的位置
	private Integer selectorPosition = 0;
	// 定位触发者
	private LocationManager locationManager;
	// 获取接管当前位置
	private String provider;

	// 手机的GPS坐标
	private LatLng MyLocationLatLng = null;
	/**
	 * The last fix from the provider. The phone marker is placed here when the checkbox is ticked
	 * and when markers are redrawn.
	 */
	private Location mylastknowlocation = null;
	/**
	 * Registered in onResume and removed in onPause.
	 */
	private LocationListener myLocationListenner;
	// 是否在地图上显示手机位置
	private boolean isMyLocation = false;
	/**
	 * Exists only while isMyLocation is true. googleMap.clear() removes it, so
	 * DrawableCarInformation adds a new one and replaces this reference.
	 */
	private Marker phoneMarker;
	/**
	 * One marker per device, in list order. Each marker's title is its index as text, and clicks
	 * map back to a device through that title.
	 */
	private List<Marker> carMarkerList;

	// 设备列表信息
	private List<DeviceListModel> deviceListModelList;

	// 设备的详细位置以及车辆提示
	private View CarInformationPopupWindow;
	/**
	 * Rebuilt on every showDialogPopupWindow call. The Cancel and Confirm handlers dismiss
	 * whichever popup this field holds at click time.
	 */
	private PopupWindow DialogPopupWindow;
	/**
	 * Fields of the shared info-window view that setInfoWindow fills for the selected device.
	 */
	private TextView LocationTime_TextView;
	private TextView LocationType_TextView;
	private TextView LocationAddress_TextView;
	// 车辆别名
	private TextView NickName_TextView;

	/**
	 * True until the first moveToPoint call. That call uses zoom 16, and later calls keep the
	 * current zoomlevel.
	 */
	private boolean isFirst = true;
	/**
	 * Bottom panel fields that repeat the selected device's name, address and last time.
	 */
	private TextView DeviceName_Text;
	private TextView DevicePlace_Text;
	private TextView DeviceTime_Text;

	/**
	 * Opens the positioning information dialog and is shown only for PositionType 2.
	 */
	private Button infoButton;

	/**
	 * The framework re-creates fragments through a public no-argument constructor.
	 */
	public HomeMain_GoogleMapFragment() {
	}

	/**
	 * Builds the helpers and request models that the view handlers use. It must run before
	 * onCreateView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = getActivity();
		globalVariablesp = context.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		// 初始化FinalBitmap，即获取头像图片
		finalBitmap = FinalBitmap.create(getActivity());
		// The default head image covers both the loading state and a failed download of device
		// avatars.
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
		/** 初始化多线程对象 */
		asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
		sendCommandDAL = new SendCommandDAL();
		sendCommandModel = new SendCommandModel();
		// Missing values fall back to -1 and an empty token, and those are sent as they are.
		sendCommandModel.UserId = globalVariablesp.getInt("UserID", -1);
		sendCommandModel.Token = globalVariablesp.getString("Access_Token", "");
		/** 初始化多线程对象 */
		asyncGoogleAddress = new AsyncGoogleAddress();
		googleAddressDAL = new GoogleAddressDAL();
		googleAddressModel = new GoogleAddressModel();
		/** 初始化进度栏 */
		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		// A cancellable loading dialog lets the user abandon a pending command.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancels whichever task instance the field holds. Each send stores its new task
				// there before showing the dialog, so this is the latest one.
				asyncSendCommandToDevices_Peltera.cancel(true);
			}
		});
		// The host must be a MainDrawerLayoutActivity, or the cast throws. The fragment keeps the
		// same list object the activity field held at this moment.
		MainDrawerLayoutActivity activity = (MainDrawerLayoutActivity) getActivity();
		deviceListModelList = activity.deviceListModelList;
		carMarkerList = new ArrayList<Marker>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// Inflated with no parent. The returned view is attached by the fragment framework.
		view = inflater.inflate(R.layout.home_main_googlemap_fragment_view,
				null);
		MainDrawerLayoutActivity activity = (MainDrawerLayoutActivity) getActivity();
		// Re-read so the view binds to whatever list the activity holds when the view is created,
		// which may have changed since onCreate.
		deviceListModelList = activity.deviceListModelList;
		// GetView has to wire the map and gallery before showFunctionMenu reads HomeFx to decide
		// which function entries to show.
		GetView(view);
		showFunctionMenu(view);
		// --------Loding主界面字体的类--------
		ToolsClass.changeFonts(
				(ViewGroup) getActivity().getWindow().getDecorView(),
				getActivity());

		return view;
	}

	/** 初始化控件，设置点击监听器 */
	public void GetView(View view) {
		// 地图
		try {
			// getMap() may return null. Any exception from here on skips the rest of this block,
			// including the location manager, provider and listener setup, and onResume then
			// swallows the failure.
			supportMapFragment = (SupportMapFragment) this
					.getChildFragmentManager().findFragmentById(
							R.id.HomeMain_GoogleMap);
			googleMap = supportMapFragment.getMap();
			// The built-in zoom controls are hidden because the custom enlarge and narrow buttons
			// replace them.
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			// 地图点击事件
			googleMap.setOnMapClickListener(new OnMapClickListener() {

				@Override
				public void onMapClick(LatLng arg0) {
					// A tap on empty map hides the selected device's info window and the device
					// list. With no devices there is no marker to hide.
					if (selectorPosition < carMarkerList.size()) {
						carMarkerList.get(selectorPosition).hideInfoWindow();
					}
					DeviceList_LinearLayout.setVisibility(View.GONE);
					Log.i("mBaiduMap", "onMapClick");
				}
			});
			// 地图图标点击事件
			googleMap.setOnMarkerClickListener(new OnMarkerClickListener() {
				// Returning true consumes the tap, so the map neither recenters nor opens its own
				// info window. The phone marker has no title, so parseInt throws and the exception
				// is only logged.
				@Override
				public boolean onMarkerClick(Marker marker) {
					if (selectorPosition < carMarkerList.size()) {
						carMarkerList.get(selectorPosition).showInfoWindow();
					}
					Log.i("mBaiduMap",
							"OnMarkerClick" + marker.getTitle());
					try {
						// The address belongs to the previous device, and onItemSelected no longer
						// sees the position change once it is set here.
						if (selectorPosition != Integer.parseInt(marker.getTitle())) {
							LocationAddress = "";
						}
						selectorPosition = Integer.parseInt(marker.getTitle());
						// setSelection makes the gallery report the new position to
						// onItemSelected, which stores the device and redraws all markers.
						Device_Gallery
								.setSelection(Integer.parseInt(marker.getTitle()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			});
			// 缩放等级的变化，缩放等级被用来做车辆定位的判断逻辑
			googleMap
					.setOnCameraChangeListener(new OnCameraChangeListener() {

						@Override
						public void onCameraChange(CameraPosition cameraPosition) {
							// Keeps zoomlevel in step with pinch and button zooms so recentering
							// does not reset the user's zoom.
							zoomlevel = cameraPosition.zoom;
							Log.i("zoomlevel", "zoomlevel="
									+ zoomlevel);
						}
					});
			// 获得个人定位
			// 获取到LocationManager对象
			String serviceString = Context.LOCATION_SERVICE;
			locationManager = (LocationManager) getActivity().getSystemService(
					serviceString);
			// 创建一个Criteria对象
			Criteria criteria = new Criteria();
			// 设置精确度
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			// 设置是否需要返回海拔信息
			criteria.setAltitudeRequired(false);
			// 设置是否需要返回方位信息
			criteria.setBearingRequired(false);
			// 设置是否允许付费服务
			criteria.setCostAllowed(true);
			// 设置电量消耗
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			// Location always comes from the network provider. onResume subscribes to it, and the
			// follow checkbox reads its last known fix.
			provider = LocationManager.NETWORK_PROVIDER;
			// 实现LocationListener
			// 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
			myLocationListenner = new MyLocationListenner();
		} catch (Exception e) {
			e.printStackTrace();
		}
		/**
		 * 车辆详细地址信息界面
		 */
		CarInformationPopupWindow = LayoutInflater.from(getActivity())
				.inflate(R.layout.car_information_popuwindow_view, null);
		// 上次更新时间
		LocationTime_TextView = (TextView) CarInformationPopupWindow
				.findViewById(R.id.LocationTime_TextView);
		// 定位方式
		LocationType_TextView = (TextView) CarInformationPopupWindow
				.findViewById(R.id.LocationType_TextView);
		// 车辆名
		NickName_TextView = (TextView) CarInformationPopupWindow
				.findViewById(R.id.NickName_TextView);
		// 车辆地址
		LocationAddress_TextView = (TextView) CarInformationPopupWindow
				.findViewById(R.id.LocationAddress_TextView);

		DeviceName_Text = (TextView) view.findViewById(R.id.DeviceName_Text);
		DeviceTime_Text = (TextView) view.findViewById(R.id.DeviceTime_Text);
		DevicePlace_Text = (TextView) view
				.findViewById(R.id.DevicePosition_Text);

		Navigation_LinearLayout = (LinearLayout) CarInformationPopupWindow
				.findViewById(R.id.Navigation_LinearLayout);
		Navigation_LinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		DeviceParams_LinearLayout = (LinearLayout) view
				.findViewById(R.id.DeviceParams_LinearLayout);
		Battery_ImageView = (ImageView) view.findViewById(R.id.Battery_ImageView);
		Signal_ImageView = (ImageView) view.findViewById(R.id.Signal_ImageView);
		Satellite_ImageView = (ImageView) view
				.findViewById(R.id.Satellite_ImageView);
		View1 = view.findViewById(R.id.View1);
		View2 = view.findViewById(R.id.View2);

		try {
			googleMap
					.setInfoWindowAdapter(new InfoWindowAdapter() {
						@Override
						public View getInfoWindow(Marker arg0) {
							// Every marker shows the same view, so its content is whatever
							// setInfoWindow last wrote for the selected device.
							return CarInformationPopupWindow;
						}

						@Override
						public View getInfoContents(Marker arg0) {
							// Not used for layout, because getInfoWindow always returns a view.
							return null;
						}
					});
		} catch (Exception e1) {
		}
		// 车辆的图标
		Device_Gallery = (Gallery) view.findViewById(R.id.Device_Gallery);
		// With callbacks off during a fling, only the item the gallery settles on is reported, so
		// markers are not redrawn for each item passed.
		Device_Gallery
				.setCallbackDuringFling(false);

		deviceListAdapter = new DeviceListAdapter(context, deviceListModelList);
		Device_Gallery.setAdapter(deviceListAdapter);
		// 设置选中事件的事件监听
		Device_Gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			// The main selection path. The order is highlight, clear a stale address, store the
			// device in preferences, then redraw. infoButton and the disclaimer are looked up
			// later in GetView, so this relies on selection being reported only after GetView
			// returns.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				deviceListAdapter.setSelectPosition(position);

				if (deviceListModelList.get(position).PositionType == 2) {
					infoButton.setVisibility(View.VISIBLE);
					DeviceListDisclaimerInfoTV.setVisibility(View.VISIBLE);
				} else {
					infoButton.setVisibility(View.GONE);
					DeviceListDisclaimerInfoTV.setVisibility(View.GONE);
				}
				// The address belongs to the previously selected device. Clearing it hides the
				// address row until the new lookup finishes.
				if (selectorPosition != position) {
					LocationAddress = "";
				}
				MainDrawerLayoutActivity drawerLayoutActivity = (MainDrawerLayoutActivity) getActivity();
				// Updates the activity's new-voice indicator for this device.
				drawerLayoutActivity.setNewVoiceCount(deviceListModelList.get(position).NewVoiceCount);
				selectorPosition = position;
				// Every field of the chosen device is copied so other handlers can read it without
				// the list. apply() writes asynchronously, but later reads in this process see the
				// new values at once.
				globalVariablesp
						.edit()
						.putInt("DeviceID",
								deviceListModelList.get(position).Id)
						.putInt("Status",
								deviceListModelList.get(position).Status)
						.putInt("PositionType",
								deviceListModelList.get(position).PositionType)
						.putString("NickName",
								deviceListModelList.get(position).NickName)
						.putString("IMEI",
								deviceListModelList.get(position).SerialNumber)
						.putString("HeadImage",
								deviceListModelList.get(position).Avatar)
						.putString("Battery",
								deviceListModelList.get(position).Battery)
						.putString("Signal",
								deviceListModelList.get(position).Signal)
						.putString(
								"Satellite",
								deviceListModelList.get(position).Satellite
										+ "")
						.putString("Latitude",
								deviceListModelList.get(position).Latitude)
						.putString("Longitude",
								deviceListModelList.get(position).Longitude)
						.putBoolean("IsShared",
								deviceListModelList.get(position).IsShared)
						.putInt("UserGroupId",
								deviceListModelList.get(position).UserGroupId)
						.putInt("NewVoiceCount",
								deviceListModelList.get(position).NewVoiceCount)
						.putString("TypeValue",
								deviceListModelList.get(position).TypeValue)
						.putString("HomeFx",
								deviceListModelList.get(position).HomeFx)
						.putString("DeviceParams",
								deviceListModelList.get(position).DeviceParams)
						.putString("SIM", deviceListModelList.get(position).Sim)
						.putString("MainPhone",
								deviceListModelList.get(position).MainPhone)
						.putString(
								"SaleServiceName",
								deviceListModelList.get(position).SaleServiceName)
						.putString(
								"SaleServiceInfo",
								deviceListModelList.get(position).SaleServiceInfo)
						.putString(
								"SaleServicePhone",
								deviceListModelList.get(position).SaleServicePhone)
						.putBoolean("QuickListen", deviceListModelList.get(position).QuickListen)
						.apply();
				// Redraws all markers and starts the address lookup for the new selection.
				DrawableCarInformation();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		Device_Gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping a gallery item brings the device list back after a map tap hid it.
					DeviceList_LinearLayout.setVisibility(View.VISIBLE);
			}
		});

		// Assigned after the gallery listeners are set, which is fine because those listeners only
		// use it when they run.
		DeviceList_LinearLayout = (LinearLayout) view
				.findViewById(R.id.DeviceList_LinearLayout);

		DeviceListDisclaimerInfoTV = (TextView) view.findViewById(R.id.DeviceList_disclaimer_info);
		DeviceListDisclaimerInfoTV.setTypeface(ToolsClass.getRalewayMedium(context));
		// 放大地图
		Map_Enlarge_Image = (ImageView) view
				.findViewById(R.id.Map_Enlarge_Image);
		// At the maximum zoom a toast is shown instead. Otherwise the tracked zoom is stepped by
		// one, for example 16 to 17, and the camera zooms in. The camera listener then resyncs the
		// exact value.
		Map_Enlarge_Image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (zoomlevel == googleMap.getMaxZoomLevel()) {
					Toast.makeText(
							getActivity(),
							getActivity().getString(
									R.string.app_map_zoom_max),
							Toast.LENGTH_SHORT).show();
				} else {
					zoomlevel = zoomlevel + 1;
					if (checkReady()) {
						changeCamera(CameraUpdateFactory.zoomIn());
					}
				}
			}
		});
		// 缩小地图
		Map_Narrow_Image = (ImageView) view
				.findViewById(R.id.Map_Narrow_Image);
		// The mirror of the enlarge button, checked against the minimum zoom and stepping down by
		// one.
		Map_Narrow_Image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (zoomlevel == googleMap.getMinZoomLevel()) {
					Toast.makeText(
							getActivity(),
							getActivity().getString(
									R.string.app_map_zoom_min),
							Toast.LENGTH_SHORT).show();
				} else {
					zoomlevel = zoomlevel - 1;
					if (checkReady()) {
						changeCamera(CameraUpdateFactory.zoomOut());
					}
				}
			}
		});

		// 呼叫设备
		Call_Image = (ImageView) view.findViewById(R.id.Call_Image);
		// An empty stored SIM opens the popup that leads to device information. Otherwise the
		// device's SIM is dialed directly with ACTION_CALL, which needs call permission, and a
		// failure is only logged.
		Call_Image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (globalVariablesp.getString("SIM", "").equals("")) {
					showDialogPopupWindow(
							getResources().getString(
									R.string.HomeMainFragment_SIM_Null), "SIM");
				} else {
					try {

						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:"
										+ globalVariablesp.getString(
												"SIM", "")));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		// 向设备发送指令
		CallOrder_Image = (ImageView) view
				.findViewById(R.id.CallOrder_Image);
		// Only a QuickListen device that is shared with this user is refused with a toast. Every
		// other case fills the request from preferences and sends command "0072" with empty
		// params.
		CallOrder_Image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (globalVariablesp.getBoolean("QuickListen", false)) {
					if (globalVariablesp.getBoolean("IsShared", false)) {
						Toast.makeText(context,
								R.string.HomeMainFragment_MasterFunction,
								Toast.LENGTH_SHORT).show();
					} else {
						sendCommandModel.DeviceId = globalVariablesp.getInt(
								"DeviceID", -1);
						sendCommandModel.DeviceModel = globalVariablesp
								.getString("TypeValue", "");
						sendCommandModel.UserId = globalVariablesp.getInt(
								"UserID", -1);
						// An AsyncTask can execute only once, so each send creates a new one. The
						// cached pool lets it run alongside other tasks.
						asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
						asyncSendCommandToDevices_Peltera
								.executeOnExecutor(
										Executors.newCachedThreadPool(),
										"0072", "");
						progressDialog.show();
					}
				} else {
					sendCommandModel.DeviceId = globalVariablesp.getInt(
							"DeviceID", -1);
					sendCommandModel.DeviceModel = globalVariablesp.getString(
							"TypeValue", "");
					sendCommandModel.UserId = globalVariablesp.getInt("UserID",
							-1);
					asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
					asyncSendCommandToDevices_Peltera.executeOnExecutor(
							Executors.newCachedThreadPool(),
							"0072", "");
					progressDialog.show();
				}
			}
		});

		// 地图模式
		Map_Type_CheckBox = (CheckBox) view.findViewById(R.id.Map_Type_CheckBox);
		Map_Type_CheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							
							// A ticked box shows the hybrid map, and an unticked box shows the
							// normal map.
							googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
						} else {
							googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						}
					}
				});

		Location_Type_CheckBox = (CheckBox) view
				.findViewById(R.id.Location_Type_CheckBox);
		Location_Type_CheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							System.out.println("TAGTAGTAG /"
									+ String.valueOf(locationManager) + "/");
							// If the provider has no last known fix, nothing is drawn or moved and
							// the box stays ticked.
							mylastknowlocation = locationManager
									.getLastKnownLocation(provider);
							if (mylastknowlocation != null) {
								MyLocationLatLng = new LatLng(
										mylastknowlocation
												.getLatitude(),
										mylastknowlocation
												.getLongitude());
								if (null == mylastknowlocation) {
									mylastknowlocation = locationManager
											.getLastKnownLocation("network");
								}
								// The phone marker is added once per check. Later fixes move it
								// through the location listener.
								if (!isMyLocation) {
									isMyLocation = true;
									// 定位显示图标
									phoneMarker = googleMap
											.addMarker((new MarkerOptions())
													.position(
															new LatLng(
																	mylastknowlocation
																			.getLatitude(),
																	mylastknowlocation
																			.getLongitude()))
													.icon(BitmapDescriptorFactory
															.fromResource(R.drawable.myeyeslocation))
													// 设置
													// Marker
													// 覆盖物的图片
													.anchor(0.5f, 0.5f));
								}
								// Centers on the phone. Later fixes recenter through the location
								// listener while isMyLocation is true.
								moveToPoint(MyLocationLatLng);
							}
						} else {
							// Unchecking stops following the phone and takes its marker off the
							// map.
							if (isMyLocation) {
								isMyLocation = false;
								phoneMarker.remove();
							}
							// selectorCarLatLng is only set once a device has been drawn, so
							// centering back on a device is skipped when the list is empty.
							if (deviceListModelList.size() > 0)
								moveToPoint(selectorCarLatLng);
						}
					}
				});

		infoButton = (Button) view.findViewById(R.id.main_info_button);
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A plain alert dialog shows the main_lbs_dialog layout with a single OK button
				// that only closes it.
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

				LayoutInflater li = LayoutInflater.from(context);
				final View promptsView = li.inflate(R.layout.main_lbs_dialog, null);

				dialogBuilder.setView(promptsView)
						.setPositiveButton("OK",null);

				final AlertDialog dialog = dialogBuilder.create();
				// The dialog must be shown before its window width is set and before getButton
				// returns the positive button.
				dialog.show();

				Display display = getActivity().getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int width = size.x;

				// set width
				dialog.getWindow().setLayout(width*3/4, ViewGroup.LayoutParams.WRAP_CONTENT);

				Button pbutton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				pbutton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				pbutton.setTextColor(getResources().getColor(R.color.Color_Blue_Shallow));

			}
		});
	}

	/**
	 * Rebinds the gallery to the current device list and keeps the previously stored device
	 * selected if it is still present.
	 */
	public void refreshDeviceList() {
		if (deviceListModelList.size() > 0) {
			/**
			 * 初始化车辆列表的适配器，并绑定
			 */
			deviceListAdapter = new DeviceListAdapter(context,
					deviceListModelList);
			// A new adapter is bound so the gallery reflects the current list contents.
			Device_Gallery.setAdapter(deviceListAdapter);
			deviceListAdapter.updateListView(deviceListModelList);
			int exist = -1; //if the currently displayed car is in the new deviceList
			for (int i = 0; i < deviceListModelList.size(); i++) {
				// Looks for the stored DeviceID. For example, if DeviceID 57 is at index 2, the
				// gallery selects 2, and onItemSelected then rewrites the preferences and redraws.
				if(deviceListModelList.get(i).Id == globalVariablesp.getInt(
						"DeviceID", -1)){
					exist = i;
					break;
				}
			}

			if(exist == -1){ //if not, switch to the first element in deviceList
				selectorPosition = 0;
				Device_Gallery.setSelection(0);
			}else{
				selectorPosition = exist;
				Device_Gallery.setSelection(exist);
			}
		} else {
			// With no devices, the map and stored selection go back to their defaults. commit()
			// writes synchronously so readers see the reset at once.
			googleMap.clear();
			// 清空车辆列表时恢复初始化的存储车辆信息
			globalVariablesp.edit()
					.putInt("DeviceID", -1)
					.putInt("Status", -1)
					.putInt("PositionType", -1)
					.putString("NickName", "")
					.putString("IMEI", "")
					.putString("HeadImage", "")
					.putString("Battery", "")
					.putString("Signal", "")
					.putString("Satellite", "")
					.putString("Latitude", "0.0")
					.putString("Longitude", "0.0")
					.putBoolean("IsShared", true)
					.putInt("UserGroupId", -1)
					.putInt("NewVoiceCount", 0)
					.putString("TypeValue", "")
					.putString("HomeFx", "")
					.putString("SIM", "")
					.putString("DeviceParams", "")
					.putString("MainPhone", "")
					.putBoolean("QuickListen", false)
					.commit();
			// Drops the last device's address and clears the activity's voice indicator.
			LocationAddress = "";
			MainDrawerLayoutActivity activity = (MainDrawerLayoutActivity) getActivity();
			activity.setNewVoiceCount(0);
		}
	}

	/**
	 * 设置标记
	 */
	public void DrawableCarInformation() {
		// Rebuilds every marker from scratch, so markers always match the current list and
		// selection. Any exception stops the redraw silently.
		try {
			// clear() removes the phone marker as well, which is why it is re-added below while
			// following is on.
			googleMap.clear();
			carMarkerList.clear();
			if (isMyLocation) {
				// 定位显示图标
				phoneMarker = googleMap.addMarker((new MarkerOptions())
						.position(new LatLng(mylastknowlocation.getLatitude(),
								mylastknowlocation.getLongitude()))
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.myeyeslocation))
						// 设置 Marker 覆盖物的图片
						.anchor(0.5f, 0.5f));
				moveToPoint(MyLocationLatLng);
			}
			for (int i = 0; i < deviceListModelList.size(); i++) {
				// A coordinate that cannot be parsed falls back to 0, so that device is drawn at
				// latitude or longitude 0 instead of being skipped.
				double latitude = 0;
				double longitude = 0;
				try {
					latitude = Double.parseDouble(deviceListModelList.get(i).Latitude);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					longitude = Double.parseDouble(deviceListModelList.get(i).Longitude);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 经纬度
				LatLng carLatLng = new LatLng(latitude, longitude);
				// 车辆Layout
				View carLocationView = LayoutInflater.from(context).inflate(
						R.layout.home_location_view, null);
				// 根据车辆状态来显示车辆图标和在线离线文字
				int IconId = R.drawable.device_location_online_bg;

				RelativeLayout location_image_RelativeLayout = (RelativeLayout) carLocationView
						.findViewById(R.id.location_image_RelativeLayout);
				// Status 1 or 2 gets the online background. Every other status gets the offline
				// one.
				if (deviceListModelList.get(i).Status == 1
						|| deviceListModelList.get(i).Status == 2) {
					IconId = R.drawable.device_location_online_bg;
				} else {
					IconId = R.drawable.device_location_offline_bg;
				}
				location_image_RelativeLayout
						.setBackgroundResource(IconId);
				// 设备的头像
				CircularImage location_image = (CircularImage) carLocationView
						.findViewById(R.id.location_image);
				// The marker icon is a bitmap snapshot of this view taken just below. It holds
				// whatever image the avatar view shows at that moment, and later loads do not
				// change the marker.
				finalBitmap.display(location_image,
						deviceListModelList.get(i).Avatar);

				// 设置车辆图标
				BitmapDescriptor bdView = BitmapDescriptorFactory
						.fromBitmap(ToolsClass.getBitmapFromView(carLocationView));

				// 设置车辆图标
				Marker carMarker = googleMap.addMarker(new MarkerOptions()
						.position(carLatLng).icon(bdView)
						.title(i + ""));
				// carMarkerList is rebuilt in the same order as deviceListModelList. Index i in
				// both lists refers to the same device, and the map click and marker click
				// handlers rely on this.
				carMarkerList.add(carMarker);
				

				// Extra work only for the selected device: a fresh address lookup, its coordinates
				// and the info window text. The map centers on it unless the phone is being
				// followed.
				if (i == selectorPosition) {
					// An AsyncTask cannot be re-run, so the pending lookup is cancelled and a new
					// instance is started.
					asyncGoogleAddress.cancel(true);
					asyncGoogleAddress = new AsyncGoogleAddress();
					asyncGoogleAddress.executeOnExecutor(
							Executors.newCachedThreadPool(), new Integer[0]);
					// 当前选中车辆的坐标
					selectorCarLatLng = carLatLng;
					// 车辆的详细地址信息
					try {
						// Runs before the lookup result arrives, so it shows an empty or earlier
						// address, and onPostExecute fills it in again.
						setInfoWindow();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!Location_Type_CheckBox.isChecked()) {
						moveToPoint(selectorCarLatLng);
					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 设置中心点
	 * */
	private void moveToPoint(LatLng ll) {
		// The first centering uses zoom 16. Later ones keep the current zoomlevel, so a user at
		// zoom 12 stays at 12. moveCamera jumps without animation.
		if (isFirst) {
			isFirst = false;
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(ll).zoom(16).build();
			googleMap.moveCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
		} else {
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(ll).zoom(zoomlevel).build();
			googleMap.moveCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
		}
		
	}
	
	/**
	 * Applies the update immediately through moveCamera.
	 */
	private void changeCamera(CameraUpdate update) {
		changeCamera(update, null);
	}

	private void changeCamera(CameraUpdate update,
			CancelableCallback callback) {
		googleMap.moveCamera(update);
	}
	
	/**
	 * True once the map object exists.
	 */
	private boolean checkReady() {
		return googleMap != null;
	}

	// 选中设备的详细地址
	private String LocationAddress = "";

	/**
	 * 设置车辆详细信息
	 * */
	public void setInfoWindow() {
		// 设置更新时间
		LocationTime_TextView.setText(new ToolsClass()
				.getStringToCal(
						deviceListModelList.get(selectorPosition)
								.LastCommunication).subSequence(0, 16));
		// 设置定位方式
		LocationType_TextView.setText(context.getString(new CaseData()
				.returnLocationType(deviceListModelList.get(selectorPosition)
						.PositionType)));
		// 设置车辆名称
		NickName_TextView.setText(deviceListModelList.get(selectorPosition).NickName);
		// 设置电池、信号、GPS卫星图标
		Battery_ImageView.setImageResource(new CaseData().returnBattryIconID(deviceListModelList.get(selectorPosition).Battery));
		// CaseData maps the device's raw battery, signal and satellite values to icon resources.
		Signal_ImageView.setImageResource(new CaseData().returnSinalIconID(deviceListModelList.get(selectorPosition).Signal));
		Satellite_ImageView.setImageResource(new CaseData().returnSatelliteIconID(deviceListModelList.get(selectorPosition).Satellite));
		// 设置车辆的位置
		if (LocationAddress.equals("")) {
			// An empty address hides the address row rather than showing a blank line.
			LocationAddress_TextView.setVisibility(View.GONE);
		} else {
			LocationAddress_TextView.setVisibility(View.VISIBLE);
			LocationAddress_TextView.setText(LocationAddress);
		}

		DevicePlace_Text.setText(LocationAddress);

		// The parameter codes come from the preference copy that onItemSelected wrote, not from
		// the list entry.
		String[] string = globalVariablesp.getString(
				"DeviceParams", "").split(",");

		DeviceName_Text
				.setText(deviceListModelList.get(selectorPosition).NickName);
		// subSequence(0, 16) keeps the first 16 characters of the formatted time and throws if the
		// text is shorter. Both callers wrap setInfoWindow in try.
		DeviceTime_Text.setText(new ToolsClass().getStringToCal(
				deviceListModelList.get(selectorPosition).LastCommunication)
				.subSequence(0, 16));


		// Everything is hidden first so that only the icons named by the current codes end up
		// visible.
		DeviceParams_LinearLayout.setVisibility(View.GONE);
		Battery_ImageView.setVisibility(View.GONE);
		Signal_ImageView.setVisibility(View.GONE);
		Satellite_ImageView.setVisibility(View.GONE);
		View1.setVisibility(View.GONE);
		View2.setVisibility(View.GONE);
		if (!globalVariablesp.getString("DeviceParams", "").equals("")) {
			DeviceParams_LinearLayout.setVisibility(View.VISIBLE);
			int size = 0;
			// At most the first three codes are checked. For example, "201,203" gives a size of 2
			// and shows the battery and satellite icons. An entry that is not an integer makes
			// Integer.valueOf throw.
			if (string.length > 3) {
				size = 3;
			} else {
				size = string.length;
			}

			for (int i = 0; i < size; i++) {

				switch (Integer.valueOf(string[i])) {
				case 201:
					Battery_ImageView.setVisibility(View.VISIBLE);
					break;
				case 202:
					Signal_ImageView.setVisibility(View.VISIBLE);
					break;
				case 203:
					Satellite_ImageView.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}

			// The separators follow the total number of entries, not how many icons matched. Two
			// entries show View1, exactly three show both, and any other count shows none.
			switch (string.length) {
			case 2:
				View1.setVisibility(View.VISIBLE);
				break;
			case 3:
				View1.setVisibility(View.VISIBLE);
				View2.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		} else {
			// INVISIBLE keeps the row's space in the layout, while a device with no parameters
			// still hides its icons.
			DeviceParams_LinearLayout.setVisibility(View.INVISIBLE);
		}

		try {
			getResources().getDrawable(
					R.drawable.device_location_offline_bg);
		} catch (Exception e) {
		}
	}

	/**
	 * 弹出的提示窗口，确认后跳转到对应的设置界面
	 * */

	public void showDialogPopupWindow(String titleText, final String mark) {
		// Builds a centered confirmation popup. Confirm routes by mark: "SIM" stores
		// DeviceInformationFormMark and opens device information, "MainPhone" opens the command
		// list, and any other mark does nothing.
		LayoutInflater layoutInflater = (LayoutInflater) this.context
				.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
		final View DialogView = layoutInflater.inflate(
				R.layout.dialog_popuwindow_view, null, true);
		// ----------初始化控件---------
		// 标题
		TextView DialogTitle_TextView = (TextView) DialogView
				.findViewById(R.id.DialogTitle_TextView);
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		DialogTitle_TextView.setText(titleText);
		// 取消
		TextView Cancel_TextView = (TextView) DialogView
				.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
		});
		// 确定
		TextView Confirm_TextView = (TextView) DialogView
				.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mark.equals("SIM")) {
					globalVariablesp
							.edit()
							.putString("DeviceInformationFormMark",
									"ProductFunction").commit();
					ToolsClass.startNewAcyivity(context,
							DeviceInformationActivity.class);
					DialogPopupWindow.dismiss();
				} else if (mark.equals("MainPhone")) {
					ToolsClass.startNewAcyivity(context,
							CommandListActivity.class);
					DialogPopupWindow.dismiss();
				}
			}

		});
		// 对话框
		DialogPopupWindow = new PopupWindow(DialogView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup.
		DialogPopupWindow
				.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		DialogPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// The anchor view only provides the window, and the popup is centered in it.
		DialogPopupWindow.showAtLocation(CallOrder_Image,
				Gravity.CENTER, 0, 0);// 需要指定Gravity
		DialogPopupWindow.update();

	}

	public void showFunctionMenu(View view) {
		// 位置
		RelativeLayout Location_RelativeLayout = (RelativeLayout) view
				.findViewById(R.id.Location_RelativeLayout);
		Location_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refreshes the device, model and token from preferences and then sends command
				// "0039" with empty params.
				sendCommandModel.DeviceId = globalVariablesp.getInt(
						"DeviceID", -1);
				sendCommandModel.DeviceModel = globalVariablesp.getString(
						"TypeValue", "");
				sendCommandModel.Token = globalVariablesp.getString(
						"Access_Token", "");
				asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
				asyncSendCommandToDevices_Peltera.executeOnExecutor(
						Executors.newCachedThreadPool(),
						"0039", "");
				progressDialog.show();
			}
		});
		// 计步
		RelativeLayout Step_RelativeLayout = (RelativeLayout) view
				.findViewById(R.id.Step_RelativeLayout);
		Step_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials the stored SIM number directly with ACTION_CALL.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + globalVariablesp.getString(
								"SIM", "")));
				startActivity(intent);
			}
		});
		// 聊天
		RelativeLayout Chat_RelativeLayout = (RelativeLayout) view
				.findViewById(R.id.Chat_RelativeLayout);
		Chat_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// PushIMEI is cleared before the intercom screen opens.
				globalVariablesp.edit().putString("PushIMEI", "").commit();
				ToolsClass.startNewAcyivity(context,
						RecordingIntercomActivity.class);
			}
		});
		// 新录音
		ImageView NewVoiceCount_ImageView = (ImageView) view
				.findViewById(R.id.NewVoiceCount_ImageView);
		// The badge reflects the stored count when the view is created, not later selection
		// changes.
		if (globalVariablesp.getInt("NewVoiceCount", 0) > 0) {
			NewVoiceCount_ImageView.setVisibility(View.VISIBLE);
		} else {
			NewVoiceCount_ImageView.setVisibility(View.GONE);
		}
		// 健康
		RelativeLayout Health_RelativeLayout = (RelativeLayout) view
				.findViewById(R.id.Health_RelativeLayout);
		Health_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context, "Health", Toast.LENGTH_SHORT).show();
			}
		});
		// 历史
		RelativeLayout History_RelativeLayout = (RelativeLayout) view
				.findViewById(R.id.History_RelativeLayout);
		History_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						DevicesHistory_GoogleMapActivity.class);
				startActivity(intent);
			}
		});
		// 电子围栏
		RelativeLayout Geofence_RelativeLayout = (RelativeLayout) view
				.findViewById(R.id.Geofence_RelativeLayout);
		Geofence_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,
						GeoFenceListActivity.class);
			}
		});

		// 设置
		RelativeLayout SetUp_RelativeLayout = (RelativeLayout) view
				.findViewById(R.id.SetUp_RelativeLayout);
		SetUp_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,
						CommandListActivity.class);
			}
		});
		// 设备功能
		RelativeLayout Function_RelativeLayout = (RelativeLayout) view
				.findViewById(R.id.Function_RelativeLayout);
		Function_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolsClass.startNewAcyivity(context,
						ProductFunctionActivity.class);
			}
		});
		// HomeFx codes 100 to 106 make the matching entries visible, and only the first three
		// codes are read. For example, "100,104" shows Location and History. Entries it does not
		// name keep their layout visibility. HomeFx is read from preferences when the view is
		// created.
		String[] string = globalVariablesp.getString("HomeFx",
				"").split(",");
		if (!globalVariablesp.getString("HomeFx", "")
				.equals("")) {
			int size = 0;
			if (string.length >3) {
				size = 3;
			} else {
				size = string.length;
			}
			for (int i = 0; i < size; i++) {

				// Every entry must be an integer. Integer.valueOf throws otherwise, and nothing
				// here catches it.
				switch (Integer.valueOf(string[i])) {
				case 100:
					Location_RelativeLayout.setVisibility(View.VISIBLE);
					break;
				case 101:
					Step_RelativeLayout.setVisibility(View.VISIBLE);
					break;
				case 102:
					Chat_RelativeLayout.setVisibility(View.VISIBLE);
					break;
				case 103:
					Health_RelativeLayout.setVisibility(View.VISIBLE);
					break;
				case 104:
					History_RelativeLayout.setVisibility(View.VISIBLE);
					break;
				case 105:
					Geofence_RelativeLayout.setVisibility(View.VISIBLE);
					break;
				case 106:
					SetUp_RelativeLayout.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Sends one command for the device set in sendCommandModel. params[0] is the command code and
	 * params[1] its parameters. It writes into the shared model from the background thread.
	 */
	class AsyncSendCommandToDevices_Peltera extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			sendCommandModel.CmdCode = params[0];
			sendCommandModel.Params = params[1];
			sendCommandDAL = new SendCommandDAL();
			// The raw result, where "NetworkError" marks a failed request. The status code is read
			// afterwards from the same DAL instance.
			return sendCommandDAL.SendCommand(sendCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("NetworkError")) {
				int state = sendCommandDAL.returnState();
				// Each known state shows its own message. State_2200 instead opens the popup that
				// leads to the command list, and any other state reports a send failure.
				if (state == Constant.State_0) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.OrderSet_SendSuccess),
							Toast.LENGTH_LONG).show();
				} else if (state == Constant.State_1800) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1800),
							Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1801) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1801),
							Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_1802) {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.app_State_1802),
							Toast.LENGTH_SHORT).show();
				} else if (state == Constant.State_2200) {
					progressDialog.dismiss();
					showDialogPopupWindow(
							getResources().getString(
									R.string.HomeMainFragment_MainPhone_Null),
							"MainPhone");
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(R.string.OrderSet_SendFailure),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context,
						context.getResources().getString(R.string.app_NetworkError),
						Toast.LENGTH_SHORT).show();
			}
			// Runs on every path, including after the State_2200 popup has already dismissed the
			// dialog.
			progressDialog.dismiss();
		}

	}

	/**
	 * Looks up the address of the device at selectorPosition. The index is read when the
	 * background work runs, not when the task is created.
	 */
	class AsyncGoogleAddress extends AsyncTask<Integer, String, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {

			googleAddressDAL = new GoogleAddressDAL();
			// Uses the device's OLat and OLng fields and the app's language setting.
			googleAddressDAL.GoogleAddress(
					deviceListModelList.get(selectorPosition).OLat,
					deviceListModelList.get(selectorPosition).OLng,
					new ToolsClass().GetLanguage());

			return googleAddressDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) {
				try {
					// If the model cannot be read, the previous googleAddressModel is kept and its
					// address is shown.
					googleAddressModel = googleAddressDAL
							.returnGoogleAddressModel();
				} catch (Exception e) {
				}
				LocationAddress = googleAddressModel.address;
				Log.i("Address", "googleAddressModel=" + googleAddressModel.address
						+ "geoFenceModel=" + LocationAddress);
				try {
					// Refills the info window now that the address is known.
					setInfoWindow();
				} catch (Exception e) {
				}
			} else {
				// Any non-zero state only shows a toast, and the address row stays as it was.
				Toast.makeText(context,
						context.getString(R.string.Geofence_AddressNull), Toast.LENGTH_LONG)
						.show();
			}

		}

	}

	/**
	 * Receives phone fixes from the network provider while the fragment is resumed.
	 */
	public class MyLocationListenner implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			/**
			 * 设置当前手机坐标
			 * */
			if (location != null) {
				// Always records the latest phone position, so ticking the follow box later has a
				// current point to center on.
				MyLocationLatLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				Log.i("maplovation", "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00c2\u00b5\u00c4\u00b6\u00ef\u00bf\u00bd\u00ce\u00bb\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ce\u00aa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd" + location.getLatitude()
						+ "  " + location.getLongitude());

				// Only while following does the marker move and the camera recenter.
				if (isMyLocation) {
					phoneMarker.setPosition(new LatLng(
							MyLocationLatLng.latitude, MyLocationLatLng.longitude));
					moveToPoint(MyLocationLatLng);
				}
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}
	}

	/**
	 * Asks for updates at most every 3000 ms and 1 m. A failure, such as a provider that was never
	 * set or a missing permission, is ignored.
	 */
	@Override
	public void onResume() {
		try {
			locationManager
					.requestLocationUpdates(provider, 3000, 1,
							myLocationListenner
							// 位置监听器
					);
		} catch (Exception e) {
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		try {
			// Stops updates while the fragment is not visible. It pairs with the registration in
			// onResume.
			locationManager.removeUpdates(myLocationListenner);
		} catch (Exception e) {
		}
		super.onPause();
	}

	/**
	 * Adds nothing beyond the default teardown.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
