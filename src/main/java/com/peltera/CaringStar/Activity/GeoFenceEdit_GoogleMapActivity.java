/*
 * Lets the user place, resize, name and save a circular geofence on a Google map, or delete an
 * existing one. onCreate reads the intent's FromMark ("Add" or "Edit") and the serialized
 * GeofenceModel, fills in device id and token from the "globalvariable" preferences, then centers
 * the camera on the stored device position or on the fence's own coordinates. Each camera move and
 * seek bar change writes into the shared geoFenceModel and redraws the circle, and camera moves
 * also restart an address lookup. The title-bar save and delete buttons open a confirmation popup
 * whose confirm button starts the create, edit or delete task, each of which sends geoFenceModel
 * and finishes the activity when the returned state is Constant.State_0. onResume schedules a
 * delayed task that restores the seek bar, address and device marker.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.familytracker.vonino.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peltera.CaringStar.Logic.CreateGeofenceDAL;
import com.peltera.CaringStar.Logic.DeleteGeofenceDAL;
import com.peltera.CaringStar.Logic.EditGeofenceDAL;
import com.peltera.CaringStar.Logic.GoogleAddressDAL;
import com.peltera.CaringStar.Model.GeofenceModel;
import com.peltera.CaringStar.Model.GeofenceRequestModel;
import com.peltera.CaringStar.Model.GoogleAddressModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.concurrent.Executors;

/*
 * 名称: GeoFenceEdit_GoogleMapActivity
 * 描述: 地理围栏添加-编辑-删除
 * 类型: Activity
*/
public class GeoFenceEdit_GoogleMapActivity extends Activity {

	//Googlemap对象
	private GoogleMap googleMap;
	//缩放级别
	private float zoomlevel = 14;
	
	//自定义对象声明
	private AsyncTaskDeleteGeofence asyncTaskDeleteGeofence;
	private DeleteGeofenceDAL deleteGeofenceDAL;
	private AsyncTaskEditGeofence asyncTaskEditGeofence;
	private EditGeofenceDAL editGeofenceDAL;
	private AsyncTaskCreateGeofence asyncTaskCreateGeofence;
	private CreateGeofenceDAL createGeofenceDAL;
	/**
	 * Shared by the create and edit tasks; each one overwrites its Token and Item just before
	 * sending.
	 */
	private GeofenceRequestModel geofenceRequestModel;
	private AsyncGoogleAddress asyncGoogleAddress;
	private GoogleAddressDAL googleAddressDAL;
	private GoogleAddressModel googleAddressModel;
	//Context
	private Context context;
	//SharedPreferences 
	private SharedPreferences globalVariablesp;
    //标记
	private String FromMark = "";
	/**
	 * "Delete" when the delete button opened the popup, "" when the save button did; both
	 * DialogMenu and its confirm listener branch on this value.
	 */
	private String ClickMark = "";
	//当前坐标
	private LatLng geoFenceLatLng;
	//车的坐标
	private LatLng carLatLng;

	//View对象声明
	private GeofenceModel geoFenceModel;
	private ImageView BackImageView;
	private ImageView SaveImageView;
	private ImageView DeleteImageView;
	private TextView TitleText;
	private TextView Address_TextView;
	private TextView CurrentRadiusText;
	/**
	 * Progress is the radius in tens of meters; values under 50 are pushed back to 50, so the
	 * radius never drops below 500 m.
	 */
	private SeekBar Radius_SeekBar;
	
	//标注
	private Marker carMarker;
	//自定义弹出窗
    private PopupWindow DialogPopupWindow;
	//启动等待进度条
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//在调用SetContentView之前使用
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.geofence_edit_googlemap_view);
		
		//本地全局变量
		globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		
		//设置字体大小
		ToolsClass.changeFonts((ViewGroup) getWindow().getDecorView(), this);
		
		
		//删除围栏
		asyncTaskDeleteGeofence = new AsyncTaskDeleteGeofence();
		deleteGeofenceDAL = new DeleteGeofenceDAL();
		//更新地理围栏
		asyncTaskEditGeofence = new AsyncTaskEditGeofence();
		editGeofenceDAL = new EditGeofenceDAL();
		//创建围栏
		asyncTaskCreateGeofence = new AsyncTaskCreateGeofence();
		createGeofenceDAL = new CreateGeofenceDAL();
		geofenceRequestModel = new GeofenceRequestModel();
        //地址
		asyncGoogleAddress = new AsyncGoogleAddress();
		googleAddressDAL = new GoogleAddressDAL();
		googleAddressModel = new GoogleAddressModel();
		
		// Must be set before getView(), which builds the progress dialog from this context.
		context = this;
		
		//接收传过来的参数
		FromMark = getIntent().getStringExtra("FromMark");
		// The caller must pass a GeofenceModel in both modes; a stored DeviceID that is missing
		// becomes -1 and a missing token becomes "".
		geoFenceModel = (GeofenceModel) getIntent().getSerializableExtra("GeoFenceModel");
		geoFenceModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		geoFenceModel.Token = globalVariablesp.getString("Access_Token", "");
		Log.i("geoFenceModel", "Latitude="+geoFenceModel.Latitude+",Longitude="+geoFenceModel.Longitude+",Radius="+geoFenceModel.Radius);
		// DeleteImageView and TitleText, used in the branches below, are only assigned inside
		// getView(), so it has to run first.
		getView();
		//定位当前经纬度
		carLatLng = new LatLng(Double.parseDouble( globalVariablesp.getString("Latitude", "0.0")), 
				Double.parseDouble(globalVariablesp.getString("Longitude", "0.0")));
		//添加
		if (FromMark.equals("Add")) {
			// A new fence starts at the device's stored coordinates, kept as strings; with nothing
			// stored both fall back to "0.0".
			geoFenceModel.Latitude = globalVariablesp.getString("Latitude", "0.0");
			geoFenceModel.Longitude = globalVariablesp.getString("Longitude", "0.0");
			DeleteImageView.setVisibility(View.GONE);
			// Moves at the current zoomlevel, which is 14 until the camera listener changes it.
			moveToPoint(carLatLng);
		}else if (FromMark.equals("Edit")) {
			// Replaces the generic title set in getView() with the fence's own name.
			TitleText.setText(geoFenceModel.FenceName);
			// Coordinates are stored as strings, so a non-numeric value here throws
			// NumberFormatException.
			moveToPoint(new LatLng(Double.parseDouble(geoFenceModel.Latitude), Double.parseDouble(geoFenceModel.Longitude)));
		}
	}
	
	public void getView(){
		
		// Shown by the popup's confirm button while a request runs and dismissed at the end of
		// each task's onPostExecute.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		progressDialog.setMessage(context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskCreateGeofence.cancel(true);
			}
		});
		
		CurrentRadiusText = (TextView) findViewById(R.id.CurrentRadiusText);
		Address_TextView = (TextView) findViewById(R.id.Address_TextView);
		//获取MapView, 为谷歌地图UI
		try {
	        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.gmapView);
	        googleMap = mapFragment.getMap();
	        // The map's center is the fence center: every camera move copies the target into
	        // geoFenceModel, redraws the circle there and looks up the new address.
	        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition cameraPosition) {
					// Stored as decimal strings (e.g. 22.5 becomes "22.5"), the form the address
					// lookup and the save request read.
					geoFenceModel.Latitude = cameraPosition.target.latitude+"";
					geoFenceModel.Longitude = cameraPosition.target.longitude+"";
					geoFenceLatLng = cameraPosition.target;
					zoomlevel = cameraPosition.zoom;
					Log.i("CameraChange", "geoFenceLatLng="+geoFenceLatLng+",\u00ef\u00bf\u00bd\u00eb\u00be\u00b6="+geoFenceModel.Radius);
					drawCircle(geoFenceLatLng, geoFenceModel.Radius);
					// The running lookup is cancelled and a new instance created, because an
					// AsyncTask instance can execute only once.
					asyncGoogleAddress.cancel(true);
					asyncGoogleAddress = new AsyncGoogleAddress();
					asyncGoogleAddress.executeOnExecutor(Executors.newCachedThreadPool());
				}
			});
        } catch (Exception e) {
        } 	
        
        Radius_SeekBar = (SeekBar) findViewById(R.id.Radius_SeekBar);
        Radius_SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {	
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.i("metersToRadius", "onProgressChanged");
				// E.g. progress 30 is reset to 50 with radius 500 m, while progress 120 gives 1200
				// m; setProgress(50) re-enters this callback with 50, which again yields 500.
				if (progress<50) {
					Radius_SeekBar.setProgress(50);
					geoFenceModel.Radius = 500;
				}else {
					geoFenceModel.Radius = progress*10;
				}
				// The radius is cut to an int and the meter unit string appended, e.g. 1200
				// becomes "1200" plus that unit.
				CurrentRadiusText.setText((int)geoFenceModel.Radius+getResources().getString(R.string.Geofence_Meter));
				Log.i("Radius_SeekBar", "geoFenceLatLng="+geoFenceLatLng+",\u00ef\u00bf\u00bd\u00eb\u00be\u00b6="+geoFenceModel.Radius);
				drawCircle(geoFenceLatLng, geoFenceModel.Radius);
			}
		});
		
        //标题-返回按钮
        BackImageView=(ImageView)findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.Geofence_Title));
        //标题-保存按钮
        SaveImageView=(ImageView)findViewById(R.id.main_title_button_right);
        SaveImageView.setImageResource(R.drawable.app_tick);
        SaveImageView.setVisibility(View.VISIBLE);
        SaveImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty mark makes DialogMenu show the name and alarm settings and makes
				// confirm create or edit instead of delete.
				ClickMark = "";
				DialogMenu();
			}
		});
        //标题-删除按钮
        DeleteImageView=(ImageView)findViewById(R.id.main_title_button_right1);
        DeleteImageView.setImageResource(R.drawable.app_delete);
        DeleteImageView.setVisibility(View.VISIBLE);
        DeleteImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickMark = "Delete";
				DialogMenu();
			}
		});
	}
	

	//弹出保存/删除确认窗口
    public void DialogMenu(){
        // Inflates a fresh popup on every call; the same layout serves both save and delete,
        // showing either the warning title or the settings section.
        LayoutInflater layoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View view=layoutInflater.inflate(R.layout.dialog_popuwindow_view, null,true);
        TextView DialogTitle_TextView = (TextView) view.findViewById(R.id.DialogTitle_TextView);
        LinearLayout GeofenceSetting_LinearLayout = (LinearLayout) view.findViewById(R.id.GeofenceSetting_LinearLayout);
        EditText GeofenceName_EditText = (EditText) view.findViewById(R.id.GeofenceName_EditText);
        RadioGroup AlarmType_RadioGroup = (RadioGroup) view.findViewById(R.id.AlarmType_RadioGroup);
        RadioButton AlarmTypeIn_RadioButton = (RadioButton) view.findViewById(R.id.AlarmTypeIn_RadioButton);
        RadioButton AlarmTypeOut_RadioButton = (RadioButton) view.findViewById(R.id.AlarmTypeOut_RadioButton);
        RadioButton AlarmTypeInOut_RadioButton = (RadioButton) view.findViewById(R.id.AlarmTypeInOut_RadioButton);
        // Prefills the current name, which in Add mode is whatever the caller placed in the model.
        GeofenceName_EditText.setText(geoFenceModel.FenceName);
        // Alarm types 1, 2 and 3 preselect the In, Out and InOut buttons; any other value leaves
        // none checked.
        switch (geoFenceModel.AlarmType) {
		case 1:
			geoFenceModel.AlarmType = 1;
			AlarmTypeIn_RadioButton.setChecked(true);
			break;
		case 2:
			geoFenceModel.AlarmType = 2;
			AlarmTypeOut_RadioButton.setChecked(true);
			break;
		case 3:
			geoFenceModel.AlarmType = 3;
			AlarmTypeInOut_RadioButton.setChecked(true);
			break;
		}
        // Choices are written straight into geoFenceModel, so a selection stays in the model even
        // when the popup is cancelled.
        AlarmType_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.AlarmTypeIn_RadioButton:
					geoFenceModel.AlarmType = 1;
					break;
				case R.id.AlarmTypeOut_RadioButton:
					geoFenceModel.AlarmType = 2;
					break;
				case R.id.AlarmTypeInOut_RadioButton:
					geoFenceModel.AlarmType = 3;
					break;
				default:
					break;
				}
			}
		});
        if (ClickMark.equals("Delete")) {
        	DialogTitle_TextView.setVisibility(View.VISIBLE);
            DialogTitle_TextView.setText(context.getString(R.string.Geofence_DeleteGeofence_Tips));
		}else {
			GeofenceSetting_LinearLayout.setVisibility(View.VISIBLE);
		} 
        //取消
        TextView Cancel_TextView = (TextView) view.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
		});
        //确认
        TextView Confirm_TextView = (TextView) view.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ClickMark is read when confirm is tapped, so it reflects the button that opened
				// this popup.
				if (ClickMark.equals("Delete")) {
					// A new task object per confirm, since an AsyncTask instance cannot be
					// executed twice.
					asyncTaskDeleteGeofence = new AsyncTaskDeleteGeofence();
					asyncTaskDeleteGeofence.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				}else {
					// An empty name keeps the popup open with a toast; a name of only spaces is
					// accepted.
					if (GeofenceName_EditText.getText().toString().equals("")) {
						Toast.makeText(context, context.getResources().getString(R.string.Geofence_Name_NULL), Toast.LENGTH_SHORT).show();
					}else {
						geoFenceModel.FenceName = GeofenceName_EditText.getText().toString();
						// FromMark decides between create and edit; any other value sends nothing.
						if (FromMark.equals("Add")) {
							asyncTaskCreateGeofence = new AsyncTaskCreateGeofence();
							asyncTaskCreateGeofence.executeOnExecutor(Executors.newCachedThreadPool());
							progressDialog.show();
						}else if (FromMark.equals("Edit")) {
							asyncTaskEditGeofence = new AsyncTaskEditGeofence();
							asyncTaskEditGeofence.executeOnExecutor(Executors.newCachedThreadPool());
							progressDialog.show();
						}
					}
				} 
			}
		});
        //弹出窗口
        DialogPopupWindow=new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);  
        //让它能获得焦点和响应点击
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());  
        // Together with the background drawable set above, this lets the popup take focus and
        // close on a touch outside it.
        DialogPopupWindow.setFocusable(true);  
        DialogPopupWindow.setTouchable(true);
        DialogPopupWindow.setOutsideTouchable(true);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // TitleText only supplies the window to attach to; the popup is centered on screen.
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
        DialogPopupWindow.update();  
    }  
    
    /**
     * 画车的标注和围栏圆圈
     * @param CenterPoint 圆心坐标
     * @param radius 圆圈半径(米)
     */
    public void drawCircle(LatLng CenterPoint,double radius){
    	// clear() removes every overlay, so the device marker must be added again on every redraw.
    	// Icon choice: Status 1 or 2 with PositionType 2 gives the lbs icon, Status 1 or 2
    	// otherwise the gps icon, any other status the offline icon.
    	try {
    		googleMap.clear();
    		int IconId;
    		if (globalVariablesp.getInt("Status", -1) == 1 || globalVariablesp.getInt("Status", -1) == 2) {
				if (globalVariablesp.getInt("PositionType", -1) == 2) {
					IconId = R.drawable.device_location_lbs;
				}else {
					IconId = R.drawable.device_location_gps;
				}
			}else {
				IconId = R.drawable.device_location_offline;
			}
    		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(IconId);
    		//画车的标注
    		try {
    			// The marker stays at the device's stored position, not at the fence center.
    			carMarker = googleMap.addMarker(new MarkerOptions()
    	            .position(carLatLng)
    	            .icon(bitmapDescriptor));
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    		//画圆
    		try {
				// Radius is in meters; fill and stroke are the same grey at alpha 50 of 255 with
				// zero stroke width, so only a translucent disc shows.
				googleMap.addCircle(new CircleOptions()
			     .center(CenterPoint)
			     .radius(radius)
			     .fillColor(Color.argb(50, 53, 53, 53))
			     .strokeColor(Color.argb(50, 53, 53, 53))
			     .strokeWidth(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
		} catch (Exception e) {
		}
	}
    /**
     * 纬度转像素Y坐标
     * @param latitude 纬度
     * @param zoom 缩放级别
     * @return 像素Y坐标
     */
    public static int latToPixel(double latitude, final int zoom) {
        // Spherical Mercator: the log term is 2·atanh(sinLat), and 128<<zoom is half the
        // 256·2^zoom world height. For latitude 0 the log is 0 and k = 128<<zoom, i.e. 128 at zoom
        // 0, the vertical middle. At ±90° the log becomes infinite, and a zoom of 24 or more
        // overflows the int shift.
        final double sinLat = Math.sin(latitude * Math.PI / 180);
        final double pixelY = Math.log((1.0 + sinLat) / (1.0 - sinLat));
        final double k = (128 << zoom) * (1.0 - pixelY / (2.0 * Math.PI));
        return (int) k;
    }
	
	/**
	 * 移动地图到指定坐标
	 * @param LatLng
	 */
    private void moveToPoint(LatLng LatLng) {
    	try {
    		// Uses the zoomlevel field that the camera listener keeps updated, so re-centering
    		// keeps the user's zoom.
    		CameraPosition cameraPosition = new CameraPosition.Builder().target(LatLng).zoom(zoomlevel).build();
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		} catch (Exception e) {
		}
	}
    
	@Override
	protected void onPause() {
		super.onPause();
	}	
	
	@Override
	protected void onResume() {
		// A new delayed restore task runs on every resume, since a task object runs only once.
		new AsyncTaskCircle().executeOnExecutor(Executors.newCachedThreadPool());
		super.onResume();
	}

	/**
     * 删除地理围栏
     */
	class AsyncTaskDeleteGeofence extends AsyncTask<Integer, String, String>{
		@Override
		protected String doInBackground(Integer... params) {
			// The DAL field is reassigned here so onPostExecute reads returnState() from the same
			// instance that made the request.
			deleteGeofenceDAL = new DeleteGeofenceDAL();
			return deleteGeofenceDAL.DeleteGeofence(geoFenceModel);
		}
		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" is the failure sentinel; any other result counts as a reply, and
			// returnState() equal to Constant.State_0 means the server accepted it.
			if (!result.equals("NetworkError")) {
				if (deleteGeofenceDAL.returnState() == Constant.State_0) {
					Toast.makeText(context, context.getResources().getString(R.string.Geofence_DeleteGeofenceSuccess), Toast.LENGTH_SHORT).show();
					try {
						DialogPopupWindow.dismiss();
					} catch (Exception e) {
					}
					finish();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.Geofence_DeleteGeofenceFailure), Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Runs in every branch, so the spinner closes on success, rejection and network
			// failure alike.
			progressDialog.dismiss(); 
		}
	}
	
	/**
     * 更新地理围栏
     */
	class AsyncTaskEditGeofence extends AsyncTask<Integer, String, String>{
		@Override
		protected String doInBackground(Integer... params) {
			// The token is re-read at send time, and Item is the live geoFenceModel, so the latest
			// center, radius, name and alarm type are sent.
			geofenceRequestModel.Token = globalVariablesp.getString("Access_Token", "");
			geofenceRequestModel.Item = geoFenceModel;
			editGeofenceDAL = new EditGeofenceDAL();
			return editGeofenceDAL.EditGeofence(geofenceRequestModel);
		}
		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("NetworkError")) {
				if (editGeofenceDAL.returnState() == Constant.State_0) {
					Toast.makeText(context, context.getResources().getString(R.string.Geofence_ModifyGeofenceSuccess), Toast.LENGTH_SHORT).show();
					DialogPopupWindow.dismiss();
					finish();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.Geofence_ModifyGeofenceFailure), Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
	}
	
	/**
     * 创建地理围栏
     */
	class AsyncTaskCreateGeofence extends AsyncTask<Integer, String, String>{
		@Override
		protected String doInBackground(Integer... params) {
			// Same request preparation as the edit task, but sent through CreateGeofenceDAL.
			geofenceRequestModel.Token = globalVariablesp.getString("Access_Token", "");
			geofenceRequestModel.Item = geoFenceModel;
			createGeofenceDAL = new CreateGeofenceDAL();
			return createGeofenceDAL.CreateGeofence(geofenceRequestModel);
		}
		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("NetworkError")) {
				if (createGeofenceDAL.returnState() == Constant.State_0) {
					Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofenceSuccess), Toast.LENGTH_SHORT).show();
					DialogPopupWindow.dismiss();
					finish();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.Geofence_AddGeofenceFailure), Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// Closes the spinner whatever the outcome; only success also finishes the activity.
			progressDialog.dismiss();
		}
	}
	
	/**
     * 延时后恢复半径、地址和车的标注
     */
	class AsyncTaskCircle extends AsyncTask<Integer, String, String>{
		@Override
		protected String doInBackground(Integer... params) {
			try {
				// Waits 800 ms on a background thread; the restore steps then run on the UI thread
				// in onPostExecute.
				Thread.sleep(800);
			} catch (InterruptedException e) {
			}
			return "";
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				// Inverse of the seek bar mapping: the cast applies before the division, so 1205.7
				// m becomes 1205 and then 120. The change fires onProgressChanged, which redraws
				// the circle and raises anything under 500 m to 500.
				Radius_SeekBar.setProgress((int)geoFenceModel.Radius/10);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty address triggers a fresh lookup for the current center; a known address is
			// shown as is.
			if (geoFenceModel.Address.equals("")) {
				asyncGoogleAddress.cancel(true);
				asyncGoogleAddress = new AsyncGoogleAddress();
				asyncGoogleAddress.executeOnExecutor(Executors.newCachedThreadPool());
			}else {
				Address_TextView.setText(geoFenceModel.Address);
			}
			int IconId;
    		if (globalVariablesp.getInt("Status", -1) == 1 || globalVariablesp.getInt("Status", -1) == 2) {
				if (globalVariablesp.getInt("PositionType", -1) == 2) {
					IconId = R.drawable.device_location_lbs;
				}else {
					IconId = R.drawable.device_location_gps;
				}
			}else {
				IconId = R.drawable.device_location_offline;
			}
    		try {
    			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(IconId);
    			// Re-adds the device marker; a later drawCircle clears it and adds it again.
    			carMarker = googleMap.addMarker(new MarkerOptions()
    	            .position(carLatLng)
    	            .icon(bitmapDescriptor));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
     * 更新地址
     */
	class AsyncGoogleAddress extends AsyncTask<Integer, String, Integer>{
		@Override
		protected Integer doInBackground(Integer... params) {
			// A new DAL per lookup, so onPostExecute reads the state and address of this request
			// only.
			googleAddressDAL = new GoogleAddressDAL();
			// Looks up the model's current string coordinates in the device language given by
			// ToolsClass.
			googleAddressDAL.GoogleAddress(geoFenceModel.Latitude, geoFenceModel.Longitude, new ToolsClass().GetLanguage());
			return googleAddressDAL.returnState();
		}
		@Override
		protected void onPostExecute(Integer result) {
			// State 0 means success: the address is copied into geoFenceModel, so it goes out with
			// the save request and stops AsyncTaskCircle from looking it up again. Any other state
			// shows a long toast and leaves the address unchanged.
			if (result == 0) {
				googleAddressModel = googleAddressDAL.returnGoogleAddressModel();
				geoFenceModel.Address = googleAddressModel.address;
				Log.i("Address", "googleAddressModel="+googleAddressModel.address+"geoFenceModel="+geoFenceModel.Address);
				Address_TextView.setText(geoFenceModel.Address);
			}else {
				Toast.makeText(context, context.getString(R.string.Geofence_AddressNull), Toast.LENGTH_LONG).show();
			}
		}
	}
	
}
