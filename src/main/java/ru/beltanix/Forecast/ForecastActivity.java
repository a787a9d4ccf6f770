/*
 * Shows arrival predictions for one station chosen elsewhere through the static CURRENT_CITY and
 * SELECTED_STATION fields. On resume it restores the station from local storage if needed, paints
 * the header for the station type, sets the favorite star, asks the server for forecasts and
 * stores the selection again. The server reply reaches ForecastListener, which merges forecasts on
 * the same route and direction into one row and fills four columns: route, minutes to arrival,
 * later arrivals and direction. View changes are posted as message codes to one Handler. A static
 * listener is told when the screen first starts and when back is pressed.
 */
package ru.beltanix.Forecast;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.beltanix.DomainModel.City;
import ru.beltanix.DomainModel.Forecast;
import ru.beltanix.DomainModel.Station;
import ru.beltanix.Forecast.Views.Cell;
import ru.beltanix.Forecast.Views.FloatListColumn;
import ru.beltanix.Forecast.Views.ForecastDataSource;
import ru.beltanix.Forecast.Views.ForecastView;
import ru.beltanix.Forecast.interfaces.ForecastResultListener;
import ru.beltanix.LocalStorageDAL.Exceptions.BadVariableNameException;
import ru.beltanix.LocalStorageDAL.Exceptions.DublicatVariableNameException;
import ru.beltanix.LocalStorageDAL.Exceptions.EntityCouplingException;
import ru.beltanix.LocalStorageDAL.Exceptions.NotEnoughSpaceException;
import ru.beltanix.LocalStorageDAL.LocalStorageDAL;
import ru.beltanix.ServerDAL.RequestListner;
import ru.beltanix.ServerDAL.ServerDAL;
import ru.beltanix.SmartTransport.R;

public class ForecastActivity extends Activity {
	
	private static final String LOG_TAG = ForecastActivity.class.getName();
	
	/**
	 * Set by the caller before the screen opens; onResume falls back to storage only when the
	 * station is null.
	 */
	public static City CURRENT_CITY;
	public static Station SELECTED_STATION;
	/**
	 * Message codes for the handler: each helper below posts one with no payload, and
	 * handleMessage applies the matching view change.
	 */
	private static final int LAST_UPDATE =  1;
	private static final int STATE_UPDATING =  2;
	private static final int STATE_ZERO =  3;
	private static final int SET_STAR_ON =  4;
	private static final int SET_STAR_OFF =  5;
	private static final int STATE_FAILURE =  6;
	private static final int SET_TYPE_OF_STATION =  7;
	
	/**
	 * Points at the started instance between onStart and onStop so finishActivity can close it,
	 * and is null otherwise.
	 */
	public static ForecastActivity lastInstance;
	
	/**
	 * Formats the local clock time shown after a successful update, for example 14:05.
	 */
	private SimpleDateFormat dateFormatter    = new SimpleDateFormat("HH:mm"); 
	private TextView 	lastUpdate;
	private ImageView 	imageRefresh;
	private ImageView 	imageStar;
	private AnimationDrawable animationDrawableRefresh;

	private static ForecastResultListener resultListener;
	
	/**
	 * Clearing startEventFired makes the next onStart report onStartWorking once to the new
	 * listener.
	 */
	public static void setResultListener(
			ForecastResultListener resultListener) {
		ForecastActivity.startEventFired = false;
		ForecastActivity.resultListener = resultListener;
	}

	/**
	 * A Handler built with no arguments binds to the looper of the creating thread, so the view
	 * changes below run on that thread whichever thread posts the codes.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case LAST_UPDATE:
				lastUpdate.setText("Время обновления " + dateFormatter.format(new Date()));
				imageRefresh.setVisibility(View.VISIBLE);
				break;
				
			case STATE_UPDATING:
				lastUpdate.setText("Получение прогнозов...");
				imageRefresh.setVisibility(View.GONE);
				break;
				
			case STATE_FAILURE:
				lastUpdate.setText("Не удалось получить прогнозы");
				imageRefresh.setVisibility(View.VISIBLE);
				break;
				
			case STATE_ZERO:
				lastUpdate.setText(""); 
				break;
				
			case SET_STAR_ON:
				imageStar.setImageResource(R.drawable.forecast_ico_station_fav_down);
				break;

			case SET_STAR_OFF:
				imageStar.setImageResource(R.drawable.forecast_ico_station_fav_up);
				break;
				
			case SET_TYPE_OF_STATION:
				
				RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.forecastRelativeLayoutTop);
				ImageView      imageView   = (ImageView)      findViewById(R.id.forecastImageViewTypeOfStation);
				
				// Type 0 gets the bus panel and icon and type 1 the tram ones; any other type
				// leaves the layout as inflated.
				switch (ForecastActivity.SELECTED_STATION.getType()) {
				case 0:
					relativeLayout.setBackgroundResource(R.drawable.forecast_top_panel_bus);
					imageView.setImageResource(R.drawable.forecast_ico_bus);
					break;
				case 1:
					relativeLayout.setBackgroundResource(R.drawable.forecast_top_panel_tram);
					imageView.setImageResource(R.drawable.forecast_ico_tram);
					break;

				default:
					break;
				}
				
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Route type codes found in forecasts; getBackFromForecast maps each to a background paint.
	 */
	private final String TROLLEYBUS = "Т";
	private final String BUS 		= "А";
	private final String MINIBUS 	= "М";
	private final String TRAM 		= "Тр";
	private String ROUTE;
	private String ARR_TIME;
	private String WHERE_GO;
	private String NEXT;
	private String UNKNOWN;
	private String NOW;
	/**
	 * One set of paints is shared by all rows; onSuccess copies the background per cell so cell
	 * changes never reach these objects.
	 */
	private Paint 	DEFAULT_BACKGROUND = new Paint();  

	private Paint 	TROLLEYBUS_BACKGROUND = new Paint();  

	private Paint 	BUS_BACKGROUND = new Paint();  

	private Paint 	MINIBUS_BACKGROUND = new Paint();  

	private Paint 	TRAM_BACKGROUND = new Paint();  
	
	final String PARAMETER_FORECAST_STATION_ID   = "PARAMETER_FORECAST_STATION_ID";  
	final String PARAMETER_FORECAST_STATION_TYPE = "PARAMETER_FORECAST_STATION_TYPE";  
	
	static boolean startEventFired = false;
	
	/**
	 * The paints are filled in the constructor, before onCreate, so they are ready for any reply.
	 */
	public ForecastActivity()
	{
		DEFAULT_BACKGROUND.setColor(Color.WHITE);
		DEFAULT_BACKGROUND.setStyle(Paint.Style.FILL);
		
		TROLLEYBUS_BACKGROUND.setColor(0xff32c0d9);
		TROLLEYBUS_BACKGROUND.setStyle(Paint.Style.FILL);

		BUS_BACKGROUND.setColor(0xffe74949);
		BUS_BACKGROUND.setStyle(Paint.Style.FILL);
		
		MINIBUS_BACKGROUND.setColor(0xffecac00);
		MINIBUS_BACKGROUND.setStyle(Paint.Style.FILL);

		TRAM_BACKGROUND.setColor(0xff568f0b);
		TRAM_BACKGROUND.setStyle(Paint.Style.FILL);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Column titles and time labels: UNKNOWN fills empty cells and NOW replaces arrival times
		// below one second.
		ROUTE    = "Маршрут";
		ARR_TIME = "Будет через";
		WHERE_GO = "Куда направляется";
		NEXT     = "Следующий";
		UNKNOWN  = "-";
		NOW      = "Сейчас";

		setContentView(R.layout.forecast_main_layout);
		
		imageRefresh = (ImageView) findViewById(R.id.forecastImageViewUpdate);
		// Tapping refresh starts a new request with a new data source.
		imageRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				requestForecast();
			}
		});
		animationDrawableRefresh = (AnimationDrawable) imageRefresh.getBackground();
		lastUpdate = (TextView) findViewById(R.id.forecastTimeUpdate);
		
		imageStar  = (ImageView) findViewById(R.id.forecastImageViewStar);
		// Touches toggle the favorite state, and returning false does not consume the event.
		imageStar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				changeStationForecastStatus();
				return false;
			}
		});
		
		// Shows an update time before any request has run.
		setLastUpdate();
	}
	
	private void setLastUpdate()
	{
		handler.sendEmptyMessage(LAST_UPDATE);
	}

	private void setUpdatingState()
	{
		handler.sendEmptyMessage(STATE_UPDATING);
	}
	private void setFailureState()
	{
		handler.sendEmptyMessage(STATE_FAILURE);
	}
	private void setStarOn()
	{
		handler.sendEmptyMessage(SET_STAR_ON);
	}
	private void setStarOff()
	{
		handler.sendEmptyMessage(SET_STAR_OFF);
	}
	
	private void setTypeOfStation() {
		handler.sendEmptyMessage(SET_TYPE_OF_STATION);
	}
	
	public static void finishActivity() {
		if(lastInstance != null) lastInstance.finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// After process restart the static selection is empty, so it is reloaded from local
		// storage. If no stored station matches, the screen is closed.
		if(SELECTED_STATION == null)
		{
			restoreCurrentState();
			if(SELECTED_STATION == null)
			{
				finish();
				return;
			}
		}
		SELECTED_STATION.getName();
		// Order matters here: the station must be known before the header, star and request use
		// it, and saving last records the station that was shown.
		setTypeOfStation();
		TextView str = (TextView) findViewById(R.id.forecastStationName);
		str.setText(SELECTED_STATION.getName());
		str = (TextView) findViewById(R.id.forecastStationDirection);
		str.setText(SELECTED_STATION.getDescription());
		setFavoriteStateFromDAL();
		requestForecast();
		saveCurrentState();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleared so finishActivity ignores a stopped screen; the selection is saved so a later
		// restart can restore it.
		lastInstance = null;
		if(SELECTED_STATION != null)
			saveCurrentState();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		lastInstance = this;
		// onStartWorking fires only on the first start after setResultListener, not on each return
		// to the screen.
		if(!startEventFired)
		{
			startEventFired = true;
			if(resultListener != null)
				resultListener.onStartWorking();
		}
	}
	
	void saveCurrentState()
	{
		// Old values are removed first so the add calls write fresh ones. Add failures are only
		// printed, so if the second add fails the type is left missing while the id is stored.
		LocalStorageDAL.getInstance().removeCityParameter(CURRENT_CITY, PARAMETER_FORECAST_STATION_ID);
		LocalStorageDAL.getInstance().removeCityParameter(CURRENT_CITY, PARAMETER_FORECAST_STATION_TYPE);
		try {
			LocalStorageDAL.getInstance().addCityParameter(CURRENT_CITY, PARAMETER_FORECAST_STATION_ID, String.valueOf(SELECTED_STATION.getId()), null);
			LocalStorageDAL.getInstance().addCityParameter(CURRENT_CITY, PARAMETER_FORECAST_STATION_TYPE, String.valueOf(SELECTED_STATION.getType()), null);
		} catch (DublicatVariableNameException e) {
			e.printStackTrace();
		} catch (BadVariableNameException e) {
			e.printStackTrace();
		} catch (NotEnoughSpaceException e) {
			e.printStackTrace();
		} catch (EntityCouplingException e) {
			e.printStackTrace();
		}
	}
	
	void restoreCurrentState()
	{
		// Falls back to the city stored as current when none was passed in.
		if(CURRENT_CITY == null)
		{
			CURRENT_CITY = LocalStorageDAL.getInstance().getCurrentCity();
		}
		// Both parameters must hold decimal integers; otherwise Integer.valueOf throws
		// NumberFormatException.
		final int stationId = Integer.valueOf(LocalStorageDAL.getInstance().
				getCityStringParameter(CURRENT_CITY, PARAMETER_FORECAST_STATION_ID));
		final int stationType = Integer.valueOf(LocalStorageDAL.getInstance().
				getCityStringParameter(CURRENT_CITY, PARAMETER_FORECAST_STATION_TYPE));
		final List<Station> list = LocalStorageDAL.getInstance().getAllStations(CURRENT_CITY);
		for(Station station: list)
		{
			// A station matches only if both type and id agree, and the first match wins. If none
			// matches, SELECTED_STATION stays null, and onResume then finishes the screen.
			if(station.getType() == stationType)
			if(station.getId() == stationId)
			{
				SELECTED_STATION = station;
				break;
			}
		}
	}
	
	/**
	 * A coupling error leaves the star image as it was.
	 */
	private void setFavoriteStateFromDAL() {
		try {
			if(LocalStorageDAL.getInstance().stationIsFavorit(CURRENT_CITY, SELECTED_STATION))
			{
				setStarOn();
			}
			else
			{
				setStarOff();
			}
		} catch (EntityCouplingException e) {
		}
	}
	
	private void changeStationForecastStatus() {
		try {
			// The stored favorite flag decides the toggle, and the star changes only after the
			// storage call returns without error.
			if(LocalStorageDAL.getInstance().stationIsFavorit(CURRENT_CITY, SELECTED_STATION))
			{
				LocalStorageDAL.getInstance().removeFavStation(CURRENT_CITY, SELECTED_STATION);
				setStarOff();
			}
			else
			{
				LocalStorageDAL.getInstance().addFavStations(CURRENT_CITY, SELECTED_STATION);
				setStarOn();
			}
		} catch (EntityCouplingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Receives the server reply for one request and fills, in onSuccess, the data source and view
	 * given by requestForecast.
	 */
	private class ForecastListener implements RequestListner<Forecast, Station>
	{
		private ForecastView forecastView;
		private ForecastDataSource dataSource;
		public ForecastListener(ForecastDataSource dataSource, ForecastView forecastView)
		{
			this.forecastView = forecastView;
			this.dataSource = dataSource;
		}
		
		private void testInitForecasts(final List<Forecast> forecasts)
		{
			for(int i = 0; i<maxI; i++)
			{
				forecasts.add(new Forecast(i, 1, "Е100КХ", i*10000, "5", "Т", "В сторону шлакового", "Не знаю"));
			}
			maxI++;
		}
		
		@Override
		public void onSuccess(List<Forecast> forecasts, Station station) {
			// Route and time each take a quarter of the view width and the next and direction
			// columns half; all go into this request's fresh data source.
			FloatListColumn route   = dataSource.addFixColumn(ROUTE, forecastView.getWidth() / 4);	 
			FloatListColumn time    = dataSource.addFixColumn(ARR_TIME, forecastView.getWidth() / 4);	 
			FloatListColumn next    = dataSource.addFloatColumn(NEXT, forecastView.getWidth() / 2);	 
			FloatListColumn wereGo = dataSource.addFloatColumn(WHERE_GO, forecastView.getWidth() / 2);
		
			// Rows come from the grouped list, one per route and direction, while getNextValue
			// scans the full list for later arrivals.
			List<Forecast> groupedForecasts = groupingForecasts(forecasts);
			String cellText;
			Paint routeBackPaint, routeTextPaint, timeTextPaint, nextTextPaint, whereTextPaint;
			Cell routeCell;
			Cell timeCell;
			Cell nextCell;
			Cell whereCell;

			for(Forecast forecast: groupedForecasts)
			{		
				cellText = forecast.getRouteNum();
				// Route text is type, hyphen and number, so type А with number 5 gives А-5; type
				// ПР shows the number alone.
				if(!forecast.getRouteType().equals("ПР"))
					cellText = forecast.getRouteType() + "-" + cellText;
				routeCell = route.addCell(cellText);
				// The shared paint is copied so setting it on this cell cannot change other rows.
				routeBackPaint = new Paint(getBackFromForecast(forecast));
				routeCell.setPaintBackFontValue(routeBackPaint);
				routeTextPaint = new Paint(routeCell.getPaintValue());
				routeTextPaint.setColor(Color.WHITE);
				routeTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
				routeCell.setPaintValue(routeTextPaint);
				
				timeCell = time.addCell(arrTimeToString(forecast.getArrTime()));
			    timeTextPaint = new Paint(timeCell.getPaintValue());
			    timeTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
				timeCell.setPaintValue(timeTextPaint);
				
				whereCell = wereGo.addCell(validateValue(forecast.getWhereGo()));
				whereTextPaint = new Paint(whereCell.getPaintValue());
				// Direction text is drawn 4 units smaller than the time text.
				whereTextPaint.setTextSize(timeTextPaint.getTextSize() - 4);
				whereCell.setPaintValue(whereTextPaint);
				
			    nextCell = next.addCell(getNextValue(forecast, forecasts));
			    nextTextPaint = new Paint(nextCell.getPaintValue());
			    nextTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
			    nextCell.setPaintValue(nextTextPaint);
			}
			// The view receives the data source only after every row is filled.
			forecastView.setDataSource(dataSource);
			setLastUpdate();
		}
		
		/**
		 * Lists the arrival minutes of every forecast equal to this one except the first, joined
		 * by commas. The skipped first match is the one groupingForecasts kept as the row, since
		 * both walk the list in the same order. For example, vehicles at 90, 300 and 600 seconds
		 * give a row time of 2 and this returns 5, 10; a lone vehicle gives UNKNOWN.
		 */
		private String getNextValue(Forecast forecast, List<Forecast> forecasts)
		{
			String result = null;
			boolean first = true;
			for(Forecast f: forecasts)
			{
				if(forecast.equals(f))
				{
					if(first)
					{
						first = false;
						continue;
					}
					if(result == null) result = arrTimeToString(f.getArrTime());
					else result += ", "
							+ arrTimeToString(f.getArrTime());
				}
			}
			if(result == null) result = UNKNOWN;
			return result;
		}
		
		/**
		 * Keeps the first forecast of each equal group in input order; contains uses
		 * Forecast.equals, so the work grows with the square of the list size.
		 */
		private List<Forecast> groupingForecasts(List<Forecast> forecasts)
		{
			List<Forecast> groupedForecasts = new ArrayList<Forecast>();
			for(Forecast forecast: forecasts)
			{
				if(!groupedForecasts.contains(forecast))
				{
					groupedForecasts.add(forecast);
				}
			}
			return groupedForecasts;
		}

		/**
		 * Trolleybus, bus, tram and minibus codes get their own colors and ПР reuses the bus
		 * color. Any other type, including null, gets white.
		 */
		private Paint getBackFromForecast(Forecast forecast)
		{
			return TROLLEYBUS.equals(forecast.getRouteType()) ? TROLLEYBUS_BACKGROUND:
					BUS.equals(forecast.getRouteType()) ?  BUS_BACKGROUND:
					TRAM.equals(forecast.getRouteType()) ?  TRAM_BACKGROUND:
					MINIBUS.equals(forecast.getRouteType())? MINIBUS_BACKGROUND:
					"ПР".equals(forecast.getRouteType())? BUS_BACKGROUND:
					DEFAULT_BACKGROUND;
		}
		
		/**
		 * Joins non-null values, each followed by a space, so a single direction X becomes "X ";
		 * with no non-null value it returns UNKNOWN.
		 */
		private String validateValue(String... values)
		{
			String resultStr = null;
			for(String s: values)
			{
				if(s != null)
					if(resultStr == null)
					{
						resultStr = s + " ";
					}
					else
					{
						resultStr += s + " ";
					}
			}
			if(resultStr == null)
			{
				resultStr =  UNKNOWN;
			}
			return resultStr;
		}
		
		private String arrTimeToString(long arrTime)
		{
			String s;
			
			// Values below 1 show NOW; otherwise 61 becomes 2 and 120 stays 2.
			if (arrTime < 1) {
				s = NOW;
			}
			else {
				// seconds to minutes, rounded up
				long value = arrTime / 60;
				if (arrTime % 60 > 0) value++;
				s = String.valueOf(value);
			}
			return s;
		}
				
		@Override
		public void onFailure(int errorCode) {
			setFailureState();
			forecastView.refresh();
		}
	}
	
	/**
	 * A new data source per request keeps earlier replies' columns out of the table, and the label
	 * shows the updating state until the listener answers.
	 */
	private void requestForecast() {
		final ForecastView forecastView = (ForecastView) findViewById(R.id.forecastTableView);
		final ForecastDataSource dataSource = new ForecastDataSource(forecastView.getAttributes());  
		setUpdatingState();
		ServerDAL.getInstance().requestForecastsForStation(
				CURRENT_CITY, 
				SELECTED_STATION, 
				new ForecastListener(dataSource, forecastView), 
				10000);
	}
	
	
	
	private static int maxI = 10;
	
	/**
	 * Super is not called, so back never closes the screen by itself; with no listener set it does
	 * nothing.
	 */
	@Override
	public void onBackPressed() {
		if(resultListener != null)
		{
			resultListener.onBack();
		}
	}

}
