/*
 * Drives the app's screen flow as a chain of states: each goTo method starts one activity and
 * registers a listener through that activity's static setter, and the listener's callbacks call
 * the next goTo method and then finish the current screen. Startup runs on a background thread,
 * where the splash listener initializes local and server storage, updates the server address, and
 * then branches on whether any cities are stored and whether a current city is saved. Shared state
 * lives in LocalStorageDAL, which holds the city list and the CurrentCityCode parameter, and in
 * static fields of the activity classes, which are filled before the matching activity starts.
 */
package ru.beltanix.SmartTransport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.List;

import ru.beltanix.DomainModel.City;
import ru.beltanix.DomainModel.Station;
import ru.beltanix.Forecast.ForecastActivity;
import ru.beltanix.Forecast.interfaces.ForecastResultListener;
import ru.beltanix.LoadCityInformation.Interfaces.LoadCityResultListener;
import ru.beltanix.LoadCityInformation.LoadCityInformationActivity;
import ru.beltanix.LocalStorageDAL.Exceptions.EntityCouplingException;
import ru.beltanix.LocalStorageDAL.LocalStorageDAL;
import ru.beltanix.MainMenu.MainMenuActivity;
import ru.beltanix.MainMenu.interfaces.MainMenuResultListener;
import ru.beltanix.SelectCity.SelectCityActivity;
import ru.beltanix.SelectCity.interfaces.SelectCityResultListener;
import ru.beltanix.SelectStation.Interfaces.SelectStationResultListener;
import ru.beltanix.SelectStation.SelectStationActivity;
import ru.beltanix.ServerDAL.RequestListner;
import ru.beltanix.ServerDAL.ServerDAL;
import ru.beltanix.SplashScreen.Interfaces.SplashScreenResultListener;
import ru.beltanix.SplashScreen.SplashScreenActivity;
import ru.beltanix.UpdateLogic.Interfaces.UpdateCitiesListResultListener;
import ru.beltanix.UpdateLogic.Interfaces.UpdateCitiyInformationResultListener;
import ru.beltanix.UpdateLogic.UpdateLogic;
import ru.beltanix.Utils.DialogButton;
import ru.beltanix.Utils.DialogCreator;
import ru.beltanix.Utils.IDialogListener;

/**
 * Every listener captures the context given to the constructor, and that same context is reused
 * for each startActivity call along the whole flow.
 */
public class MainLogic {
	
	private static String LOG_NAME = "MainLogic";
	
	Activity currentActivity;
	
	public MainLogic(Context context){
		// Initialization runs on a new thread rather than the caller's thread; goToInitializeState
		// registers the splash listener there and then launches the splash screen.
		new Thread(new InitRunnable(context)).start();
	}
	
	void goToInitializeState(final Context context){
		// Any exception while registering the listener or launching the splash is reported in a
		// dialog built on the last splash instance, and dismissing that dialog closes the splash.
		try{
			// The listener is stored statically before the activity is started, so the splash
			// activity finds it when it begins working.
			SplashScreenActivity.setOnSplashScreenResultListener(new SplashScreenResultListener() {
				
				@Override
				public void onStartWorking() {
					//Регистрируем точки доступа к БД
					initDataAccessLayers(context);
					// Both storage layers are initialized before any LocalStorageDAL or ServerDAL
					// getInstance call below, and the progress bar is then set to 10.
					SplashScreenActivity.setProgressValue(10);
					
					//Стартуем запрос на адрес сервера
					ServerDAL.getInstance().changeMainServerUrl(new RequestListner<Object, Object>() {

						@Override
						public void onSuccess(List<Object> data, Object additionalData) {
							//успешно обновили сервер
							
							//Создана ли БД?
							if(LocalStorageDAL.getInstance().getAllCities().size()==0){
								//БД еще не заполнялась, т.к. возможно нет ГОРОДОВ
								//Загружаем список городов, затем переключаемся в режим выбора города
								goToFirstLoadCitiesState(context);
							}else{
								// With cities already stored, the list is refreshed rather than
								// loaded from scratch, and the stored current city may let the
								// user skip city selection.
								goToUpdateCitiesState(context);
							}
							SplashScreenActivity.setProgressValue(20);
						}
						
						@Override
						public void onFailure(int errCode) {
							//Не удалось обновить основной сервер. 
							
							//Реально можно продолжить только если БД уже заполнена хоть какими-то городами
							if(LocalStorageDAL.getInstance().getAllCities().size()==0){
								//Фатальная ошибка - требуется подключение к интернету в режиме первой загрузки
								DialogCreator creator = new DialogCreator(SplashScreenActivity.lastInstance);
								creator.showOkDialog("Необходимо подключение к интернету.", new IDialogListener() {
									
									@Override
									public void onDialogFinish(DialogButton dialogResult) {
										SplashScreenActivity.finishActivity();
									}
								});
							}else{
								//Проверяем, выбран ли текущий текущий город
								City curCity = LocalStorageDAL.getInstance().getCurrentCity();
								
								//Если текущий город не выбран, то не остается ничего лучше, как выбрать его в ручную.
								if(curCity==null){
									goToFirstSelectCityState(context);
								}else{
									goToMainMenuState(context, curCity);
								}
								// In this branch the splash is finished only after the next screen
								// has been started.
								SplashScreenActivity.finishActivity();
							}
						}
					}, 3000);
				}

				@Override
				public void onBack() {
					// Back stops the running update and then the server requests before closing
					// the splash; the ServerDAL call is guarded by a null check on the instance.
					UpdateLogic.stopLastOperation();
					
					//Останавливаем активности DAL
					ServerDAL sd = ServerDAL.getInstance();
					if(sd!=null){
						sd.stopLastOperations();
					}
					
					SplashScreenActivity.finishActivity();
				}
			});
			
			showSplashScreenActivity(context);
		}catch(Exception e){
			DialogCreator creator = new DialogCreator(SplashScreenActivity.lastInstance);
			creator.showOkDialog("Произошла непредвиденная ошибка:" + e.getMessage(), new IDialogListener() {
				
				@Override
				public void onDialogFinish(DialogButton dialogResult) {
					SplashScreenActivity.finishActivity();
				}
			});
		}
	}
	
	void goToFirstLoadCitiesState(final Context context){
		// Loads the city list on first run; on failure, dismissing the dialog calls this method
		// again, so the load repeats after every failure with no limit on attempts.
		UpdateLogic.UpdateCitiesList(new UpdateCitiesListResultListener() {
			
			@Override
			public void OnSuccess(boolean currentCityMustBeUpdated) {
				SplashScreenActivity.setProgressValue(50);
				
				try {
					// The interrupt is ignored, and the pause only delays the switch to city
					// selection after progress reaches 50.
					Thread.sleep(300);
				} catch (InterruptedException e) {}
				
				//Переключаемся в состояние выбора города для того, чтобы пользователь выбрал нужный ему город.
				goToFirstSelectCityState(context);
				SplashScreenActivity.finishActivity();
			}
			
			@Override
			public void OnFailed() {
		
				//Не удалось получить список городов
				//Сообщаем об этом
				DialogCreator creator = new DialogCreator(SplashScreenActivity.lastInstance);
				creator.showOkDialog("Ошибка при получении списка городов. Нажмите ОК для повторной попытки.", new IDialogListener() {
					
					@Override
					public void onDialogFinish(DialogButton dialogResult) {
						goToFirstLoadCitiesState(context);
					}
				});
				
			}
		}, 10000);
	}

	void goToFirstSelectCityState(final Context context){
		// In the first-run picker, choosing a city leads to goToFirstLoadCityState, while back
		// closes the picker without opening another screen.
		showSelectCityActivity(context);
		SelectCityActivity.setOnSelectCityResultListener(new SelectCityResultListener() {
			
			@Override
			public void onStartWorking() {
				
			}
			
			@Override
			public void onCitySelected(City city) {
				goToFirstLoadCityState(context, city);
				SelectCityActivity.finishActivity();
			}
			
			@Override
			public void onBack() {
				SelectCityActivity.finishActivity();
			}
		});
	}
	
	void goToFirstLoadCityState(final Context context, final City city){
		showLoadingActivity(context);	
		LoadCityInformationActivity.setOnSelectCityResultListener(new LoadCityResultListener() {
			
			@Override
			public void onStartWorking() {
				LoadCityInformationActivity.setCenterText("Подождите, идет загрузка информации. Город " + city.getName());
				
				// Downloads the chosen city's data; the city is saved as current only on success,
				// and a failure or back returns the user to first-run city selection.
				UpdateLogic.UpdateCityInformation(city, new UpdateCitiyInformationResultListener() {
					
					@Override
					public void OnSuccess() {
						//Сохраняем этот город как текущий
						LocalStorageDAL.getInstance().removeGlobalParameter("CurrentCityCode");
						try{
							LocalStorageDAL.getInstance().addGlobalParameter("CurrentCityCode", city.getCode(), null);
						}catch(Exception e){}
						
						//Переходим на главное меню
						goToMainMenuState(context, city);
						LoadCityInformationActivity.finishActivity();
					}
					
					@Override
					public void OnFailed() {
						DialogCreator creator = new DialogCreator(LoadCityInformationActivity.lastInstance);
						creator.showOkDialog("Ошибка при загрузке информации по городу", new IDialogListener() {
							
							@Override
							public void onDialogFinish(DialogButton dialogResult) {
								goToFirstSelectCityState(context);
								LoadCityInformationActivity.finishActivity();
							}
						});
					}
				}, 10000);
			}
			
			@Override
			public void onBack() {
				// Back cancels the running update first, then returns to first-run city selection
				// once the dialog is dismissed.
				UpdateLogic.stopLastOperation();
				
				DialogCreator creator = new DialogCreator(LoadCityInformationActivity.lastInstance);
				creator.showOkDialog("Загрузка информации по городу прервана.", new IDialogListener() {
					
					@Override
					public void onDialogFinish(DialogButton dialogResult) {
						goToFirstSelectCityState(context);
						LoadCityInformationActivity.finishActivity();
					}
				});
			}
		});
	}

	void goToUpdateCitiesState(final Context context){
		// Refreshes the city list when cities are already stored; the currentCityMustBeUpdated
		// flag from UpdateLogic decides whether the current city's data is reloaded before the
		// main menu opens.
		UpdateLogic.UpdateCitiesList(new UpdateCitiesListResultListener() {
			
			@Override
			public void OnSuccess(boolean currentCityMustBeUpdated) {
				SplashScreenActivity.setProgressValue(50);
				
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {}
				
				// A null result means either no code is saved or no city in the refreshed list has
				// that code, so the user has to pick a city again.
				City city = getCurrentCityFromLocalStorageDAL();
				if(city==null){
					goToFirstSelectCityState(context);
					SplashScreenActivity.finishActivity();
				}else{
					if(currentCityMustBeUpdated){
						goToUpdateCurrentCityState(context, city);
					}else{
						goToMainMenuState(context, city);
					}
					SplashScreenActivity.finishActivity();
				}
			}
			
			@Override
			public void OnFailed() {
				//Не удалось обновить
				//Это непоправимо - переходим в главное меню
				City city = getCurrentCityFromLocalStorageDAL();
				if(city==null){
					goToFirstSelectCityState(context);
					SplashScreenActivity.finishActivity();
				}else{
					
					goToMainMenuState(context, city);
					SplashScreenActivity.finishActivity();
				}
			}
		}, 3000);
	}
	
	void goToUpdateCurrentCityState(final Context context, final City city){
		// Reloads the given city's data; success, failure and back all end at the main menu with
		// the same city, and CurrentCityCode is not rewritten here.
		showLoadingActivity(context);	
		LoadCityInformationActivity.setOnSelectCityResultListener(new LoadCityResultListener() {
			
			@Override
			public void onStartWorking() {
				LoadCityInformationActivity.setCenterText("Подождите, идет загрузка информации. Город " + city.getName());
				
				UpdateLogic.UpdateCityInformation(city, new UpdateCitiyInformationResultListener() {
					
					@Override
					public void OnSuccess() {
						//Переходим на главное меню
						goToMainMenuState(context, city);
						LoadCityInformationActivity.finishActivity();
					}
					
					@Override
					public void OnFailed() {
						DialogCreator creator = new DialogCreator(LoadCityInformationActivity.lastInstance);
						creator.showOkDialog("Ошибка при обновлении информации по городу", new IDialogListener() {
							
							@Override
							public void onDialogFinish(DialogButton dialogResult) {
								goToMainMenuState(context, city);
								LoadCityInformationActivity.finishActivity();
							}
						});
					}
				}, 5000);
			}
			
			@Override
			public void onBack() {
				UpdateLogic.stopLastOperation();
				
				DialogCreator creator = new DialogCreator(LoadCityInformationActivity.lastInstance);
				creator.showOkDialog("Обновление города прервано.", new IDialogListener() {
					
					@Override
					public void onDialogFinish(DialogButton dialogResult) {
						goToMainMenuState(context, city);
						LoadCityInformationActivity.finishActivity();
					}
				});
			}
		});
	}
	
	void goToMainMenuState(final Context context, final City city){
		// The menu's city is placed in a static field before the activity is started.
		MainMenuActivity.city = city;
		showMainMenuActivity(context);		
		MainMenuActivity.setMainMenuResultListener(new MainMenuResultListener() {
			
			@Override
			public void onStartWorking() {
			}
			
			@Override
			public void onGoToSelectStation(int stationType) {
				goToSelectStationState(context, stationType);
				MainMenuActivity.finishActivity();
			}
			
			@Override
			public void onGoToSelectCity() {
				goToSelectCityState(context);
				MainMenuActivity.finishActivity();
			}
			
			@Override
			public void onBack() {
				MainMenuActivity.finishActivity();
			}

			@Override
			public void onGoToRefreshCity() {
				// Refresh reuses goToUpdateCurrentCityState with the city this menu was opened
				// for.
				goToUpdateCurrentCityState(context, city);
				MainMenuActivity.finishActivity();
			}
		});
	}
	
	/**
	 * When a city is changed from the menu, selecting one leads to goToLoadCityState.
	 */
	void goToSelectCityState(final Context context){
		showSelectCityActivity(context);
		SelectCityActivity.setOnSelectCityResultListener(new SelectCityResultListener() {
			
			@Override
			public void onStartWorking() {
				
			}

			@Override
			public void onCitySelected(City city) {
				goToLoadCityState(context, city);
				SelectCityActivity.finishActivity();
			}

			@Override
			public void onBack() {
				// Back returns to the menu only when a current city can be found; otherwise back
				// does nothing and the picker stays open.
				City city = getCurrentCityFromLocalStorageDAL();
				if(city!=null){
					goToMainMenuState(context, city);
					SelectCityActivity.finishActivity();
				}
			}
		});
	}
	
	void goToLoadCityState(final Context context, final City city){
		// Unlike the first-run load, failure and back here fall back to the stored current city
		// rather than to city selection.
		showLoadingActivity(context);
	
		LoadCityInformationActivity.setOnSelectCityResultListener(new LoadCityResultListener() {
			
			@Override
			public void onStartWorking() {
				LoadCityInformationActivity.setCenterText("Подождите, идет загрузка информации. Город " + city.getName());
				
				//Закачиваем данные для указанного города
				UpdateLogic.UpdateCityInformation(city, new UpdateCitiyInformationResultListener() {
					
					@Override
					public void OnSuccess() {
						//Сохраняем этот город как текущий
						LocalStorageDAL.getInstance().removeGlobalParameter("CurrentCityCode");
						try{
							LocalStorageDAL.getInstance().addGlobalParameter("CurrentCityCode", city.getCode(), null);
						}catch(Exception e){}
						
						//Переходим на главное меню
						goToMainMenuState(context, city);
						LoadCityInformationActivity.finishActivity();
					}
					
					@Override
					public void OnFailed() {
						DialogCreator creator = new DialogCreator(LoadCityInformationActivity.lastInstance);
						creator.showOkDialog("Ошибка при обновлении информации по городу", new IDialogListener() {
							
							@Override
							public void onDialogFinish(DialogButton dialogResult) {
								goToMainMenuState(context, getCurrentCityFromLocalStorageDAL());
								LoadCityInformationActivity.finishActivity();
							}
						});
					}
				}, 10000);
			}
			
			@Override
			public void onBack() {
				UpdateLogic.stopLastOperation();
				
				DialogCreator creator = new DialogCreator(LoadCityInformationActivity.lastInstance);
				creator.showOkDialog("Загрузка информации по городу прервана", new IDialogListener() {
					
					@Override
					public void onDialogFinish(DialogButton dialogResult) {
						// If no stored current city is found, dismissing the dialog leaves the
						// loading screen open.
						City city = getCurrentCityFromLocalStorageDAL();
						if(city!=null){
							goToMainMenuState(context, city);
							LoadCityInformationActivity.finishActivity();
						}
					}
				});
			}
		});
	}
	
	void goToSelectStationState(final Context context, int stopType){
		// The city and station type are put into static fields before the activity starts, and the
		// city is read again from storage rather than passed in.
		SelectStationActivity.city = getCurrentCityFromLocalStorageDAL();
		SelectStationActivity.selectType = stopType;
		showSelectStationActivity(context);
		SelectStationActivity.setOnSelectStationResultListener(new SelectStationResultListener() {
			
			@Override
			public void onStartWorking() {
			}

			@Override
			public void onStationSelected(Station station) {
				// Picking a station opens its forecast before this selection screen is finished.
				goToForecastState(context, station);
				SelectStationActivity.finishActivity();
			}

			@Override
			public void onBack() {
				goToMainMenuState(context, getCurrentCityFromLocalStorageDAL());
				SelectStationActivity.finishActivity();
			}
		});
	}
	
	void goToForecastState(final Context context, Station station){
		City city = getCurrentCityFromLocalStorageDAL();
		try{
			// The chosen station is recorded for the current city; an EntityCouplingException is
			// swallowed, so the forecast still opens.
			LocalStorageDAL.getInstance().registerLastStation(city, station);
		}
		catch(EntityCouplingException e){}
		
		ForecastActivity.CURRENT_CITY = city;
		ForecastActivity.SELECTED_STATION = station;
		
		// Here the listener is registered before the activity is started, after the static city
		// and station fields have been filled.
		ForecastActivity.setResultListener(new ForecastResultListener() {
			
			@Override
			public void onStartWorking() {
			
			}

			@Override
			public void onBack() {
				// Back reopens station selection with type -1, because the type used to reach this
				// station is not kept anywhere in this class.
				goToSelectStationState(context, -1);
				ForecastActivity.finishActivity();
			}
		});
		showForecastActivity(context);
	}
	
	void goToFailureState(final Context context, String message){
		
	}
	
	/*
	 * Методы работы с БД
	 */
	/**
	 * Этот метод нужно вызывать 1 раз при запуске приложения
	 */
	private void initDataAccessLayers(Context context){
		// Called from the splash listener's onStartWorking, which runs once per launch of the
		// startup flow.
		LocalStorageDAL.init(context);
		ServerDAL.init(context);
	}
	/**
	 * Получаем сохраненный геолокационный объект
	 */
	private City getCurrentCityFromLocalStorageDAL(){
		// Works by a linear search over all stored cities for the saved code. With a saved code
		// equal to the second of three cities, the loop returns that second city; a code matching
		// none, or no saved code, gives null. If codes repeat, the first match wins.
		List<City> cities = LocalStorageDAL.getInstance().getAllCities();
		String code = LocalStorageDAL.getInstance().getGlobalStringParameter("CurrentCityCode");
		if(code!=null){
			for(City item: cities){
				if(item.getCode().equals(code)){
					return item;
				}
			}
			return null;
		}else{
			return null;
		}
	}
	/*
	 * Методы запуска Activity
	 */
	protected void showSplashScreenActivity(final Context context){
		startActivity(context, SplashScreenActivity.class);
	}
	
	protected void showLoadingActivity(final Context context){
		startActivity(context, LoadCityInformationActivity.class);
	}
	
	protected void showSelectCityActivity(final Context context){
		startActivity(context, SelectCityActivity.class);
	}

	protected void showMainMenuActivity(final Context context){
		startActivity(context, MainMenuActivity.class);
	}

	protected void showSelectStationActivity(final Context context){
		startActivity(context, SelectStationActivity.class);
	}

	protected void showForecastActivity(final Context context){
		startActivity(context, ForecastActivity.class);
	}
	
	private void startActivity(Context context, Class<?> activityClass){
		// Each transition starts the next screen from the captured context, which is the launching
		// activity.
		Intent intent = new Intent(context, activityClass);
		context.startActivity(intent);
		
		// The launching activity is finished so that it does not stay in the back stack beneath
		// the new screen.
		if(context instanceof Activity){
			((Activity)context).finish();
		}
	}

	/**
	 * Carries the constructor's context to the background thread that runs goToInitializeState.
	 */
	private class InitRunnable implements Runnable {
		
		private Context context;
		private InitRunnable(Context context){
			this.context = context;
		}
		
		@Override
		public void run() {
			goToInitializeState(context);
		}
	}
}
