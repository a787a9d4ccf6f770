package ru.beltanix.LocalStorageDAL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import ru.beltanix.DomainModel.City;
import ru.beltanix.DomainModel.Station;
import ru.beltanix.LocalStorageDAL.Exceptions.BadVariableNameException;
import ru.beltanix.LocalStorageDAL.Exceptions.DublicatVariableNameException;
import ru.beltanix.LocalStorageDAL.Exceptions.EntityCouplingException;
import ru.beltanix.LocalStorageDAL.Exceptions.NotEnoughSpaceException;

/**
 *Класс предоставляющий доступ к базе и файловой системе приложения
 * */
public class LocalStorageDAL {
	/**Тег логирования*/
	public static final String LOG_TAG = "LocalStorageDAL";
	
	
	/** Имя таблицы хранящей информацию об остановочных пунктах*/
	public static final String DB_T_STATION_NAME = "Station";
	
	/** Имя таблицы хранящей информацию о городах и регионах*/
	public static final String DB_T_CITY_NAME = "City";
	
	/** Имя таблицы хранящей информацию о любимых остановочных пунктах*/
	public static final String DB_T_FAV_STATION_NAME = "FavStation";
	
	/** Имя таблицы хранящей информацию о последних просмотренных остановочных пунктах*/
	public static final String DB_T_LAST_STATION_NAME = "LastStation";
	
	
	/** Имя таблицы хранящей общие параметры приложения*/
	public static final String DB_T_GLOBAL_PARAM_NAME = "GlobalParametrs";
	
	
	/** Имя таблицы хранящей параметры приложения относящиеся к городам*/
	public static final String DB_T_CITY_PARAM_NAME = "CityParameters";
	
	
	/** Имя строкового параметра таблицы DB_T_GLOBAL_PARAM_NAME*/
	public static final String CURRENT_CITY = "current_city";
	
	
	/** Значение поля Name  строкового параметра таблицы DB_T_GLOBAL_PARAM_NAME
	 *  хранящее в себе код текущего города*/
	public static final String PARAM_NAME_CURRENT_CITY_CODE = "CurrentCityCode";
	
	
	
	/** Расширения бинарных файлов*/
	public static final String EXTENTION = ".b62";
	
	private static LocalStorageDAL sharedInstance;
	
	/**
	 * Repeated calls keep the first instance, so later contexts are ignored until dispose is
	 * called.
	 */
	public static void init(Context context) {
		if(sharedInstance == null) {
			sharedInstance = new LocalStorageDAL(context);
		}
	}
	
	/**
	 * After dispose, getInstance returns null until init is called again.
	 */
	public static void dispose() {
		if(sharedInstance != null) {
			sharedInstance.closeDb();
			sharedInstance = null;
			System.gc();
		}
		
	}
	
	
	private City currentCity;
	/**Контекст приложения*/
	private Context context;
	/**Помощник базы данных*/
	private LocalStorageOpenHelper openHelper;
	/**База данных*/
	private SQLiteDatabase db;
	/**Менеджер файлов*/
	private FileManager fileManager;
	
	
	
	/**
	 * Конструктор класса
	 * @param context Контекст приложения.
	 * */
	public LocalStorageDAL(Context context) {
		
		this.context = context;
		
		openHelper = new LocalStorageOpenHelper(this.context);
		
		// getWritableDatabase lets the open helper create or upgrade the schema first.
		db = openHelper.getWritableDatabase( );
		
		// The constructor stops here if the database is not open, since every method below depends
		// on db.
		if( !db.isOpen() ) {
			throw new RuntimeException("Database not opened");
		}
		
		fileManager = new FileManager(context);
		
		// This fills the current-city cache from the stored global parameter when the instance is
		// created.
		this.getCurrentCity();
		
	} 
	
	
	/**
	 * Получение активного экземляра 
	 * */
	public static LocalStorageDAL getInstance() {
		// Returns null before init or after dispose.
		return sharedInstance;
	}
	
	
	
	
	
	
	private void closeDb() {
		db.close();
	}

	
	
	
	//#####################Global#######################
	

	
	
	
	/**@return Текущий город*/
	public City getCurrentCity(){
		if(this.currentCity == null){
			
			
			String cityCode = this.getGlobalStringParameter(PARAM_NAME_CURRENT_CITY_CODE);
			
			// A missing or empty stored code leaves currentCity null. The lookup then runs again
			// on every later call until a city is found.
			if( cityCode != null  && cityCode.length() > 0){
				List<City> cityList = this.getAllCities();
				
				for (City city : cityList) {
					if( cityCode.equals(city.getCode()) ){
						this.currentCity = city;
						break;
					}
				}
				
			}
			
			
		}
		
		return this.currentCity;
	}
	
	
	/**Установка города по умолчанию
	 * @param city - Устанавливаемый город
	 * */
	public void setCurrentCity(City city) throws DublicatVariableNameException {
		Validator.validateCity(city,"city");
		
		
		// Only one current city can be set at a time. Callers must call clearCurrentCity before
		// choosing another city.
		if(this.currentCity != null){
			throw new DublicatVariableNameException();
		} else {
			// The field is set before the background save, so getCurrentCity returns the new city
			// even if that save fails.
			this.currentCity = city;
			this.saveCurrentCityToGlobalParams(city.getCode());
		}
		
	}
	
	private void saveCurrentCityToGlobalParams(final String cityCode) {
		// The save runs on its own thread, so it can still be running when this method returns.
		new Thread( new SaveCurrentCityRunnable(cityCode) ).start();
	}
	
	
	private class SaveCurrentCityRunnable implements Runnable {
		
		private String cityCode;
		
		public SaveCurrentCityRunnable(String cityCode) {
			this.cityCode = cityCode; 
		}

		@Override
		public void run() {
			try {
				// Any failure of the save is swallowed. In that case the choice is kept only in
				// memory.
				addGlobalParameter(PARAM_NAME_CURRENT_CITY_CODE, cityCode, null);
			} catch (BadVariableNameException
					| DublicatVariableNameException | NotEnoughSpaceException e) {
			}
		}

	}
	
	
	/** Очистка текущего города */
	public void clearCurrentCity() {
		
		new Thread( new Runnable() {
			
			@Override
			public void run() {
				removeGlobalParameter(PARAM_NAME_CURRENT_CITY_CODE);
			}
		}).start();
		
		// The field is cleared at once, while the row removal runs later on a separate thread.
		this.currentCity = null;
	}
	
	
	
	/**
	 * Метод добавления в таблицу глобальных параметров  нового параметра.
	 * @param  varName   - имя двоичной переменной.
	 * @param  strValue  - строковое значение переменной (может быть null)
	 * @param  value - значение переменной (может быть null)
	 * @throws DublicatVariableNameException - если имя переменной уже не уникально для данной таблицы
	 * @throws BadVariableNameException - если имя переменной не удовлетворяет ограничениям на имена файлов операционной системы
	 */
	public void addGlobalParameter(String varName,
								   String strValue,
								   byte[] value) throws DublicatVariableNameException,
								   						BadVariableNameException,
								   						NotEnoughSpaceException    {
		
		// The name is checked before a transaction is opened, so a rejected name never leaves a
		// transaction open.
		Validator.validateString(varName,"name");
		
		
		db.beginTransaction();
		try {
			
			String whereClause="Name = ?";
			
			Cursor c = db.query(DB_T_GLOBAL_PARAM_NAME, null, whereClause, new String[]{varName}, null, null, null);
			
		    // Any existing row with this name is treated as a duplicate. The names in this table
		    // are unique only because of this check.
		    if (c.moveToFirst()) {
		    	
		    	try {
		    		c.close();
		    	}catch (Exception e) {
				}
		    	throw new  DublicatVariableNameException("Constraint exception for table "+DB_T_GLOBAL_PARAM_NAME);
		    	
		    }
		    
		    c.close();
		    
		    // The file name is built from the parameter name, for example "logo" gives "logo.b62".
		    String fileName =  varName + EXTENTION;
		    
		    // A leftover file with this name blocks the insert, so a name without a row can still
		    // fail here.
		    if( fileManager.fileExists(fileName) ) {
		    	throw new BadVariableNameException("The constrant name "+ fileName + " is bad for file system.");
		    }
		    
		    ContentValues cv = new ContentValues();
            cv.put("Name", varName);
            cv.put("StringValue", strValue);
            cv.put("FileName", fileName);
            // Добавление строки
            db.insert(DB_T_GLOBAL_PARAM_NAME, null, cv);
            
            // The row is inserted even when value is null. FileName is still stored then, and
            // reading it later depends on whether a file exists.
            if(value != null) {
            	fileManager.writeToFile(value, fileName);
            }
            
            // If writeToFile throws, the transaction is not marked successful and the inserted row
            // is rolled back.
            db.setTransactionSuccessful();
            
		} finally  {
			db.endTransaction();
		}
		
		
	}
	
	
	/**
	 * Метод удаления из таблицы глобальных параметров параметра, заданного именем и соответствующим файлом бинарных данных.
	 * @param  varName   - имя удаляемой переменной.
	 */
	public void removeGlobalParameter(String varName){
		
		Validator.validateString(varName,"name");
		
		db.beginTransaction();
		try {
			String whereClause="Name = ?";
			
			db.delete(DB_T_GLOBAL_PARAM_NAME,whereClause,new String[]{varName});
			
			// The file is deleted directly through the context, whether or not the parameter ever
			// had binary data.
			this.context.deleteFile(varName + EXTENTION);
			
            db.setTransactionSuccessful();
            
		} finally  {
			db.endTransaction();
		}
		
	}
	
	
	/**
	 * Метод обновления в таблице глобальных параметров значения уже существующего параметра. 
	 * В случае если входное значение value равно null, содержимое файла будет удалено.
	 * @param  varName   - имя переменной.
	 * @param  strValue  - строковое значение переменной.
	 * @param  value - новое двоичное значение параметра.
	 * @throws NotEnoughSpaceException - если не хватило место для записи новых двоичных данных
	 */
	public void updateGlobalParameter(String varName,
								   String strValue,
								   byte[] value) throws NotEnoughSpaceException{
									
		Validator.validateString(varName,"name");
		
		db.beginTransaction();
		try {
			String whereClause="Name = ?";
			
			ContentValues cv = new ContentValues();
            
            cv.put("StringValue", strValue);
            
            // If no row has this name, the update changes nothing, but the file is still written.
            db.update(DB_T_GLOBAL_PARAM_NAME, cv,whereClause, new String[]{varName});
            
            String fileName =  varName + EXTENTION;
            
            // A null value removes the stored file. Any non-null array, even an empty one,
            // overwrites the file.
            if(value != null) {
            	this.fileManager.writeToFile(value, fileName);
            } else {
            	
            	if(fileManager.fileExists(fileName)) {
            		fileManager.deleteFile(fileName);
            	}
            }
            
            db.setTransactionSuccessful();
            
		} finally  {
			db.endTransaction();
		}
									
	}
	
	

	/**
	 * Метод считывания строкового значения, соответствующего заданному имени параметра.
	 * @param  varName  - имя параметра.
	 * @return Строковое значение, соответствующее указанному имени параметра. 
	 * Если заданной переменной в таблице нет, возвращается значение null. 
	 */
	public String getGlobalStringParameter(String varName){
		
		Validator.validateString(varName,"name");
		
		String whereClause = "Name = ?";
		
		Cursor c = db.query(DB_T_GLOBAL_PARAM_NAME, new String []{"StringValue"}, whereClause, new String[]{varName}, null, null, null);
		
	    if (c.moveToFirst()) {
	    	String result =  c.getString(c.getColumnIndex("StringValue"));
	    	c.close();
	    	// Null is returned both when the row is missing and when its StringValue is NULL.
	    	if (result!=null){
	    		return result;
	    	}
	    }
	    
	    try {
    		c.close();
    	}catch (Exception e) {
		}
	    
	    return null;
	}
	
	
	
	/**
	 * Метод считывания значения бинарного параметра, соответствующего заданному имени параметра.
	 * @param  varName  - имя параметра.
	 * @return Значение бинарного параметра, соответствующего заданному имени параметра. Если заданной переменной в таблице нет, возвращается значение null. 
	 * @throws FileNotFoundException - если файл с бинарными данными не был найден
	 */
	public byte[] getGlobalBinaryParameter(String varName) throws FileNotFoundException{
		Validator.validateString(varName,"name");
		
		String whereClause="Name = ?";
		
		Cursor c = db.query(DB_T_GLOBAL_PARAM_NAME, new String []{"FileName"}, whereClause, new String[]{varName}, null, null, null);
		
	    if (c.moveToFirst()) {
	    	String fileName =  c.getString(c.getColumnIndex("FileName"));
	    	c.close();
	    	// A NULL FileName gives null. A stored name whose file is absent leads to
	    	// FileNotFoundException from readFromFile.
	    	if (fileName!=null){
	    		return fileManager.readFromFile(fileName);
	    	}
	    }
	    
	    try {
    		c.close();
    	}catch (Exception e) {
		}
	    
	    return null;
	}
	
	
	
	
	
	
	
	//################## City Parameters ######################
	
	
	
	
	/**
	 * Метод добавления в таблицу городских параметров  нового параметра.
	 * @param  varName   - имя двоичной переменной.
	 * @param  strValue  - строковое значение переменной (может быть null)
	 * @param  value - значение переменной (может быть null)
	 * @throws EntityCouplingException - если для указанного города нет записи в таблице городов или файла   
	 * @throws DublicatVariableNameException - если имя переменной уже не уникально для данной таблицы
	 * @throws BadVariableNameException - если имя переменной не удовлетворяет ограничениям на имена файлов операционной системы
	 */
	public void addCityParameter(City city,
								   String varName,
								   String strValue,
								   byte[] value) throws DublicatVariableNameException, EntityCouplingException,
								   						NotEnoughSpaceException,BadVariableNameException    {
		
		Validator.validateCity(city,"city");
		Validator.validateString(varName,"name");
		
		
		db.beginTransaction();
		try {
			
			String whereClause="CityCode = ?";
			
			
			// A parameter can be added only for a city that already has a row in the City table.
			Cursor c = db.query(DB_T_CITY_NAME, null, whereClause, new String[]{city.getCode()}, null, null, null);
			
		    if (!c.moveToFirst()) {
		    	
		    	try {
		    		c.close();
		    	}catch (Exception e) {
				}
		    	throw new EntityCouplingException("Outer join exception in table "+DB_T_CITY_PARAM_NAME);
		    	
		    }
		    
		    c.close();
		    
		    
		    // The file name joins the parameter name with the city code, for example "map" and
		    // "62" give "map62.b62". This keeps the same parameter name apart across cities.
		    String fileName=varName + city.getCode() + EXTENTION; 
		    
		    // An existing file with the computed name is rejected even when no parameter row
		    // exists for it.
		    if( fileManager.fileExists(fileName) ) {
		    	throw new BadVariableNameException("The constrant name "+ fileName + " is bad for file system.");
		    }
		    
		    
		    
		    whereClause="CityCode = ? AND Name = ?";
			
			// Parameter names are unique per city, not across the whole table.
			c = db.query(DB_T_CITY_PARAM_NAME, null, whereClause, new String[]{city.getCode(), varName}, null, null, null);
			
		    if (c.moveToFirst()) {
		    	
		    	try {
		    		c.close();
		    	}catch (Exception e) {
				}
		    	throw new  DublicatVariableNameException("Constraint exception for table "+DB_T_CITY_PARAM_NAME);
		    	
		    }
		    
		    c.close();
		    
		    
		    ContentValues cv = new ContentValues();
            cv.put("CityCode", city.getCode());
            cv.put("Name", varName);
            cv.put("StringValue", strValue);
            cv.put("FileName", fileName);
            // Добавление строки
            db.insert(DB_T_CITY_PARAM_NAME, null, cv);
            
            if(value != null) {
            	fileManager.writeToFile(value, fileName);
            }
            
            db.setTransactionSuccessful();
            
		} finally  {
			db.endTransaction();
		}
		
		
	}
	
	
	
	/**
	 * Метод считывания строкового значения, соответствующего заданному имени параметра для заданного региона.
	 * @param  varName  - имя параметра.
	 * @return Строковое значение, соответствующее указанному имени параметра. 
	 * Если заданной переменной в таблице нет, возвращается значение null. 
	 */
	public String getCityStringParameter(City city, String varName){
		Validator.validateCity(city,"city");
		Validator.validateString(varName,"name");
		
		String whereClause="CityCode = ? AND Name = ?";
		
		Cursor c = db.query(DB_T_CITY_PARAM_NAME, new String []{"StringValue"}, whereClause, new String[]{city.getCode(), varName}, null, null, null);
		
	    // Only the first matching row is read.
	    if (c.moveToFirst()) {
	    	String result =  c.getString(c.getColumnIndex("StringValue"));
	    	c.close();
	    	return result;
	    	
	    }
	    
	    
	    try {
    		c.close();
    	}catch (Exception e) {
		}    	
	    
	    return null;
	}
	
	
	
	/**
	 * Метод считывания значения бинарного параметра, соответствующего заданному имени параметра.
	 * @param  varName  - имя параметра.
	 * @return Значение бинарного параметра, соответствующего заданному имени параметра. Если заданной переменной в таблице нет, возвращается значение null. 
	 * @throws FileNotFoundException - если файл с бинарными данными не был найден
	 */
	public byte[] getCityBinaryParameter(City city, String varName) throws FileNotFoundException{
		Validator.validateCity(city,"city");
		Validator.validateString(varName,"name");
		
		String whereClause="CityCode = ? AND Name = ?";
		
		byte[] result = null;
		
		Cursor c = db.query(DB_T_CITY_PARAM_NAME, new String []{"FileName"}, whereClause, new String[]{city.getCode(), varName}, null, null, null);
		
	    if (c.moveToFirst()) {
	    	String fileName =  c.getString(c.getColumnIndex("FileName"));
	    	c.close();
	    	
	    	// Unlike getGlobalBinaryParameter, the stored file name is passed on here even if it
	    	// is NULL.
	    	result = fileManager.readFromFile(fileName); 
	    			
	    }
	    
	    try {
    		c.close();
    	}catch (Exception e) {
		}    	
	    
	    return result;
	}
	
	
	
	
	
	/**
	 * Метод удаления из таблицы городских параметров параметра, заданного именем и соответствующим файлом бинарных данных для указанного города.
	 * @param  varName   - имя удаляемой переменной.
	 */
	public void removeCityParameter(City city,  String varName){
		
		Validator.validateCity(city,"city");
		Validator.validateString(varName,"name");
		
		db.beginTransaction();
		try {
			String whereClause="CityCode = ? AND Name = ?";
			
			String[] whereArgs=new String[]{city.getCode(), varName};
			
			db.delete(DB_T_CITY_PARAM_NAME,whereClause,whereArgs);
			
			// The file name is built with the same rule as in addCityParameter. It must stay in
			// step with that rule, or the files will be left behind.
			this.fileManager.deleteFile(varName + city.getCode() + EXTENTION);
			
            db.setTransactionSuccessful();
            
		} finally  {
			db.endTransaction();
		}
		
	}
	
	
	
	/**
	 * Метод обновления в таблице городских параметров значения уже существующего параметра. 
	 * В случае если входное значение value равно null или пустое, файл будет удалён.
	 * @param  varName   - имя переменной.
	 * @param  strValue  - строковое значение переменной.
	 * @param  value - новое двоичное значение параметра.
	 * @throws NotEnoughSpaceException - если не хватило место для записи новых двоичных данных
	 */
	public void updateCityParameter(City city,
			   String varName,
			   String strValue,
			   byte[] value) throws NotEnoughSpaceException{
				
		Validator.validateCity(city,"city");
		Validator.validateString(varName,"name");
		
		String fileName=varName + city.getCode() + EXTENTION;
		
		// The file is written or deleted before the transaction starts, so a failed row update
		// does not restore the old file. Both null and a zero-length array remove the file here,
		// while updateGlobalParameter writes a zero-length array as it is.
		if(value != null && value.length > 0) {
			fileManager.writeToFile(value, fileName);
		} else {
			if(fileManager.fileExists(fileName)) {
				fileManager.deleteFile(fileName);
			}
		}
		
		
		db.beginTransaction();
		try {
			String whereClause="CityCode = ? AND Name = ?";
			
			ContentValues cv = new ContentValues();
		    
		    cv.put("StringValue", strValue);
		    
		    db.update(DB_T_CITY_PARAM_NAME, cv,whereClause, new String[]{city.getCode(), varName});
		    
		    
            
            
            db.setTransactionSuccessful();
            
		} finally  {
			db.endTransaction();
		}
											
	}
	


	
	//####################City Parameters###########################
	
	
	//####################Fav Stations##############################
	/**
	 * Получение списка любимых остановок для указанного региона(отсортированного по убыванию от времени последнего использования)
	 * @return Список любимых остановок для указанного региона(отсортированный по убыванию от времени последнего использования)
	 */
	public List<Station> getFavStations(City city) {
		
		Validator.validateCity(city,"city");
		
		// A station is matched on Id, Type and CityCode together, since Id alone is not unique
		// across station types or cities.
		String sqlQuery = "select "+DB_T_STATION_NAME+".* from "+ "\""+DB_T_STATION_NAME+"\" inner join \""+
				DB_T_FAV_STATION_NAME+"\" on  \""+DB_T_STATION_NAME+"\".Id = \""+DB_T_FAV_STATION_NAME+"\".StationId and \""+
				DB_T_STATION_NAME+"\".Type = \""+DB_T_FAV_STATION_NAME+"\".StationType and \""+
				DB_T_STATION_NAME+"\".CityCode = \""+DB_T_FAV_STATION_NAME+"\".CityCode where \""+
				DB_T_STATION_NAME+"\".CityCode = ? order by \""+
				DB_T_FAV_STATION_NAME+"\".LastUse DESC";
		
		
		Cursor c = db.rawQuery(sqlQuery,new String[]{city.getCode()});
		
		Station tempSt;
		List<Station> ls = new ArrayList<Station>();
		// An empty list is returned when there are no favourites, never null.
		if ( c.moveToFirst() ) {
		    do {
		    	int id =c.getInt(c.getColumnIndex("Id"));
		    	String name =c.getString(c.getColumnIndex("Name"));
		    	String description =c.getString(c.getColumnIndex("Description"));
		    	int type =c.getInt(c.getColumnIndex("Type"));
		    	float lat =c.getFloat(c.getColumnIndex("Lat"));
		    	float lng =c.getFloat(c.getColumnIndex("Lng"));
		    	int direction =c.getInt(c.getColumnIndex("Direction"));
		    	tempSt = new Station(id, name, description, type, lat, lng, direction);
		    	ls.add(tempSt);
		     } while (c.moveToNext());
		}
		
		try {
    		c.close();
    	}catch (Exception e) {
		}
		
		return ls;
	}
	/**
	 * Добавление в таблицу любимых остановочных пунктов для указанного города с указанием текущего времени.
	 * Если передоваемый остановочный пункт уже присутствует в таблице любимых остановочных пунктов, обновляется время использования.
	 * @param city Город.
	 * @param station Добавляемый остановочный пункт.
	 * @throws EntityCouplingException - если для переданного остановочного пункта нет записи в таблице останавочных пунктов 
	 */
	public void addFavStations(City city,Station station) throws EntityCouplingException {
		
		Validator.validateCity(city,"city");
		Validator.validateStation(station,"station");
		
		
		db.beginTransaction();
		try {
			// The id and type are formatted into the SQL as integers, and only the city code is
			// bound as an argument.
			String whereClause="CityCode = ? AND "+
			"Id='" + String.format("%d",station.getId()) + "' AND "+
			"Type='" + String.format("%d",station.getType())+"'";
			
			// The station must already exist for this city before it can become a favourite.
			Cursor c = db.query(DB_T_STATION_NAME, null, whereClause, new String[]{city.getCode()}, null, null, null);
			
		    if (!c.moveToFirst()) {
		    	
		    	try {
		    		c.close();
		    	}catch (Exception e) {
				}
		    	
		    	throw new EntityCouplingException("Outer join exception in table"+DB_T_FAV_STATION_NAME);
		    }
		    
		    c.close();
		    
		    whereClause="CityCode = ? AND "+
							"StationId ='" + String.format("%d",station.getId()) + "' AND "+
							"StationType ='" + String.format("%d",station.getType())+"'";
			
			c = db.query(DB_T_FAV_STATION_NAME, null, whereClause, new String[]{city.getCode()}, null, null, null);
			
			// A new favourite row is inserted without putting LastUse.
			if (!c.moveToFirst()) {
				c.close();
				
				ContentValues cv = new ContentValues();
				cv.put("CityCode",city.getCode());
				cv.put("StationId",station.getId());
				cv.put("StationType",station.getType());
				// Добавление строки
	            db.insert(DB_T_FAV_STATION_NAME, null, cv);
			} else {
				// An existing favourite only has its time of last use refreshed. This nested call
				// joins the open transaction.
				this.refreshFavLastUse(city, station);
			}
			
			db.setTransactionSuccessful();
			
		} finally  {
			db.endTransaction();
		}
		
		
	}
	
	
	/**
	 * Определение, является ли остановка любимой.
	 * @param station Проверяемая остановка
	 * @return Возвращает true - если остановка есть в списке любимых, false - иначе
	 * @throws EntityCouplingException - если для переданного остановочного пункта нет записи в таблице останавочных пунктов 
	 */
	public boolean stationIsFavorit(City city, Station station) throws EntityCouplingException {
		Validator.validateCity(city,"city");
		Validator.validateStation(station,"station");
		boolean result=false;
		db.beginTransaction();
		try {
			String whereClause="CityCode = ? AND "+
			"Id='" + String.format("%d",station.getId()) + "' AND "+
			"Type='" + String.format("%d",station.getType())+"'";
			
			Cursor c = db.query(DB_T_STATION_NAME, null, whereClause, new String[]{city.getCode()}, null, null, null);
			
		    if (!c.moveToFirst()) {
		    	
		    	try {
		    		c.close();
		    	}catch (Exception e) {
				}
		    	
		    	throw new EntityCouplingException("Outer join exception in table"+DB_T_FAV_STATION_NAME);
		    }
		    
		    c.close();
		    
		    whereClause="CityCode = ? AND "+
						"StationId ='" + String.format("%d",station.getId()) + "' AND "+
						"StationType ='" + String.format("%d",station.getType())+"'";
		
			c = db.query(DB_T_FAV_STATION_NAME, null, whereClause, new String[]{city.getCode()}, null, null, null);
			
			// A station that exists but is not a favourite gives false. A station missing from the
			// Station table throws instead.
			if (!c.moveToFirst()) {
				result=false;
			}else{
				result=true;
			}
			c.close();
			db.setTransactionSuccessful();
		} finally  {
			db.endTransaction();
		}
	return result;
	}
	
	/**
	 * Изменение значения времени последнего использования для любимой остановки
	 * @param station Любимая станция, время последнего использования которой нужно изменить на текущее.
	 */
	public void refreshFavLastUse(City city,Station station) {
		
		Validator.validateCity(city,"city");
		Validator.validateStation(station,"station");
		
		
		db.beginTransaction();
		try {
	    	// SQLite gives local time as "YYYY-MM-DD HH:MM:SS", for example "2000-01-31 09:05:00".
	    	// Text in this form sorts in time order, which is what the ORDER BY LastUse DESC
	    	// queries depend on.
	    	String strSQL = "SELECT (datetime('now','localtime'))";
	    	Cursor c =db.rawQuery(strSQL, null);
	    	if (c.moveToFirst()){
	    		// The column is looked up by the expression text, so it must match the SELECT
	    		// exactly.
	    		String str=c.getString(c.getColumnIndex("(datetime('now','localtime'))"));
	    		c.close();
	    		
	    		ContentValues cv = new ContentValues();
				cv.put("LastUse",str);
				String whereClause="CityCode = ? AND "+
									"StationId ='" + String.format("%d",station.getId()) + "' AND "+
									"StationType ='" + String.format("%d",station.getType())+"'";
	
				db.update(DB_T_FAV_STATION_NAME, cv, whereClause, new String[]{city.getCode()});
	    	} else{
	    		
	    		// If no time row is returned, nothing is updated, but the transaction is still
	    		// marked successful.
	    		try {
		    		c.close();
		    	}catch (Exception e) {
				}
		    	
	    	}
			db.setTransactionSuccessful();
			
		} finally  {
			db.endTransaction();
		}
				
	
	}
	
	
	
	/**
	 * Удаление из таблицы любимых остановочных пунктов указанного остановочного пункта.
	 * @param station Удаляемый остановочный пункт.
	 */
	public void removeFavStation(City city,Station station) {
		
		Validator.validateCity(city,"city");
		Validator.validateStation(station,"station");
		
		db.beginTransaction();
		try {
			String whereClause="CityCode = ? AND "+
								"StationId ='" + String.format("%d",station.getId()) + "' AND "+
								"StationType ='" + String.format("%d",station.getType())+"'";
			String[] whereArgs=new String[]{city.getCode()};
			db.delete(DB_T_FAV_STATION_NAME,whereClause,whereArgs);
			
	        db.setTransactionSuccessful();
	        
		} finally  {
			db.endTransaction();
		}
	
	}
	
	
	//####################Fav Stations##############################
	
	
	//####################Last Stations##############################
	/**
	 * Получение списка последних остановок для указанного региона(отсортированного по убыванию от времени последнего использования)
	 * @param maxCount  Максимальное количество возвращаемых остановок
	 * @return Список последних остановок для указанного региона(отсортированный по убыванию от времени последнего использования)
	 */
	public List<Station> getLastStations(City city,int maxCount) {
		
		Validator.validateCity(city,"city");

		
		String sqlQuery = "select "+DB_T_STATION_NAME+".* from "+ "\""+DB_T_STATION_NAME+"\" inner join \""+
				DB_T_LAST_STATION_NAME+"\" on  \""+DB_T_STATION_NAME+"\".Id = \""+DB_T_LAST_STATION_NAME+"\".StationId and \""+
				DB_T_STATION_NAME+"\".Type = \""+DB_T_LAST_STATION_NAME+"\".StationType and \""+
				DB_T_STATION_NAME+"\".CityCode = \""+DB_T_LAST_STATION_NAME+"\".CityCode where \""+
				DB_T_STATION_NAME+"\".CityCode = ? order by \""+
				DB_T_LAST_STATION_NAME+"\".LastUse DESC LIMIT "+String.format("%d", maxCount);

		
		Cursor c = db.rawQuery(sqlQuery,new String[]{city.getCode()});
		
		Station tempSt;
		List<Station> ls = new ArrayList<Station>();
		if ( c.moveToFirst() ) {
		    do {
		    	int id =c.getInt(c.getColumnIndex("Id"));
		    	String name =c.getString(c.getColumnIndex("Name"));
		    	String description =c.getString(c.getColumnIndex("Description"));
		    	int type =c.getInt(c.getColumnIndex("Type"));
		    	float lat =c.getFloat(c.getColumnIndex("Lat"));
		    	float lng =c.getFloat(c.getColumnIndex("Lng"));
		    	int direction =c.getInt(c.getColumnIndex("Direction"));
		    	tempSt = new Station(id, name, description, type, lat, lng, direction);
		    	ls.add(tempSt);
		     } while (c.moveToNext());
		}
		try {
    		c.close();
    	}catch (Exception e) {
		}
		return ls;
	}
	
	
	
	/**
	 * Добавление в таблицу последних остановочных пунктов указанного остановочного пункта.
	 * Если передоваемый остановочный пункт уже присутствует в таблице, обновляется время последнего использования, иначе в таблицу добавляется запись с указанием текущего времени
	 * @param station  Добавляемый остановочный пункт.
	 * @throws EntityCouplingException - если для переданного остановочного пункта нет записи в таблице останавочных пунктов 
	 */
	public void registerLastStation(City city,Station station) throws EntityCouplingException {
		
		Validator.validateCity(city,"city");
		Validator.validateStation(station,"station");
		
		
		db.beginTransaction();
		try {
			String whereClause="CityCode = ? AND "+
			"Id='" + String.format("%d",station.getId()) + "' AND "+
			"Type='" + String.format("%d",station.getType())+"'";
			
			Cursor c = db.query(DB_T_STATION_NAME, null, whereClause, new String[]{city.getCode()}, null, null, null);
			
		    if (!c.moveToFirst()) {
		    	
		    	try {
		    		c.close();
		    	}catch (Exception e) {
				}
		    	
		    	throw new EntityCouplingException("Outer join exception in table"+DB_T_LAST_STATION_NAME);
		    }
		    
		    c.close();
		    
		    whereClause="CityCode = ? AND "+
							"StationId ='" + String.format("%d",station.getId()) + "' AND "+
							"StationType ='" + String.format("%d",station.getType())+"'";
			
			c = db.query(DB_T_LAST_STATION_NAME, null, whereClause, new String[]{city.getCode()}, null, null, null);
			
			// As with favourites, a new row is inserted without putting LastUse, and only existing
			// rows have it set.
			if (!c.moveToFirst()) {
				c.close();
				
				ContentValues cv = new ContentValues();
				cv.put("CityCode",city.getCode());
				cv.put("StationId",station.getId());
				cv.put("StationType",station.getType());
				// Добавление строки
	            db.insert(DB_T_LAST_STATION_NAME, null, cv);
			} else{
				
				try {
		    		c.close();
		    	}catch (Exception e) {
				}
		    	
				Cursor cTime =db.rawQuery("SELECT (datetime('now','localtime'))", null);
				if (cTime.moveToFirst()){
		    		String str=cTime.getString(cTime.getColumnIndex("(datetime('now','localtime'))"));
		    		
		    		ContentValues cv = new ContentValues();
					cv.put("LastUse",str);
					String whereClauseN="CityCode = ? AND "+
										"StationId ='" + String.format("%d",station.getId()) + "' AND "+
										"StationType ='" + String.format("%d",station.getType())+"'";
	
					db.update(DB_T_LAST_STATION_NAME, cv, whereClauseN, new String[]{city.getCode()});
		    	}
		    	
		    	try {
		    		cTime.close();
		    	}catch (Exception e) {
				}
		    	}
			db.setTransactionSuccessful();
			
		} finally  {
			db.endTransaction();
		}
	}
	
	
	
	/**
	 * Удаление из таблицы последних остановочных пунктов указанного остановочного пункта.
	 * @param station  Удаляемый остановочный пункт.
	 */
	public void unregisterLastStation(City city,Station station) {
		

		Validator.validateCity(city,"city");
		Validator.validateStation(station,"station");
		
		db.beginTransaction();
		try {
			String whereClause="CityCode = ? AND "+
								"StationId ='" + String.format("%d",station.getId()) + "' AND "+
								"StationType ='" + String.format("%d",station.getType())+"'";
			String[] whereArgs=new String[]{city.getCode()};
			db.delete(DB_T_LAST_STATION_NAME,whereClause,whereArgs);
			
	        db.setTransactionSuccessful();
	        
		} finally  {
			db.endTransaction();
		}
	}
	
	//####################Last Stations##############################
	
	
	
	//####################Cities and regions##############################
	
	
	
	/**
	 * Получение списка городов и регионов
	 * @return Список городов и регионов, отсортированных по имени
	 */
	public List<City> getAllCities() {
		
		// Cities come back sorted by Name, so getCurrentCity returns the first city in that order
		// whose code matches.
		String sqlQuery = "SELECT * FROM \""+DB_T_CITY_NAME+"\" ORDER BY Name";
		Cursor c = db.rawQuery(sqlQuery,null);
	    
		
		
		City tempC;
		List<City> ls = new ArrayList<City>();
		if ( c.moveToFirst() ) {
		    do {
		    	String title=c.getString(c.getColumnIndex("Title"));
		    	String cityCode=c.getString(c.getColumnIndex("CityCode"));
		    	String name=c.getString(c.getColumnIndex("Name"));
		    	int versionId =c.getInt(c.getColumnIndex("VersionId"));
		    	double lat0 =c.getDouble(c.getColumnIndex("Lat0"));
		    	double lng0 =c.getDouble(c.getColumnIndex("Lng0"));
		    	double lat1 =c.getDouble(c.getColumnIndex("Lat1"));
		    	double lng1 =c.getDouble(c.getColumnIndex("Lng1"));
		    	double lat =c.getDouble(c.getColumnIndex("Lat"));
		    	double lng =c.getDouble(c.getColumnIndex("Lng"));
		    	tempC = new City(title, cityCode, name, versionId, lat0, lng0, lat1, lng1,lat,lng);
		    	ls.add(tempC);
		     } while (c.moveToNext());
		}
		
		try {
    		c.close();
    	}catch (Exception e) {
		}
		
		
		
		return ls;
	}
	
	
	
	/**
	 * Добавление в таблицу городов и регионов нового города/региона
	 * @param  city  Добавляемый город/регион.
	 * @throws DublicatVariableNameException - если код города уже не уникально для данной таблицы
	 */
	public void addCity(City city) throws DublicatVariableNameException {
		
		Validator.validateCity(city,"city");
		
		db.beginTransaction();
		try {
			String whereClause="CityCode = ?";
			
			
			Cursor c = db.query(DB_T_CITY_NAME, null, whereClause, new String[]{city.getCode()}, null, null, null);
			
		    // City codes are unique only because of this check before the insert.
		    if (c.moveToFirst()) {
		    	
		    	try {
		    		c.close();
		    	}catch (Exception e) {
				}
		    	throw new  DublicatVariableNameException("Constraint exception for table "+DB_T_CITY_NAME);
		    	
		    }
		    
		    c.close();
		    
		    ContentValues cv = new ContentValues();
		    cv.put("CityCode",city.getCode());
			cv.put("Title",city.getTitle());
			cv.put("Name",city.getName());
			cv.put("VersionId",city.getVersionId());
			cv.put("Lat0",city.getLat0());
			cv.put("Lng0",city.getLng0());
			cv.put("Lat1",city.getLat1());
			cv.put("Lng1",city.getLng1());
			cv.put("Lat",city.getLat());
			cv.put("Lng",city.getLng());
			// Добавление строки
            db.insert(DB_T_CITY_NAME, null, cv);
            
            db.setTransactionSuccessful();
            
		} finally  {
			db.endTransaction();
		}
        
	}
	
	
	/**
	 * Получение списка файловых бинарных параметров для города.
	 * @param  city  Город/регион.
	 * @return Список файловых бинарных параметров для города или null, если их нет.
	 */
	private List<String> getCityBinaryParameterFileNames(City city) {

		Validator.validateCity(city,"city");
		
		String whereClause="CityCode = ?";
		
		
		
		Cursor c = db.query(DB_T_CITY_PARAM_NAME, new String[]{"FileName"}, whereClause, new String[]{city.getCode()}, null, null, null);
		
	    
	    
	    
	    // Null, not an empty list, is returned when the city has no non-empty file names.
	    List<String> cityParameterNames = null;
	    
	    if (c.moveToFirst()) {
	    	do {
		    	String fileName =  c.getString(c.getColumnIndex("FileName"));
		    	
		    	// Rows with a NULL or empty FileName are skipped.
		    	if( fileName != null &&  fileName.length() > 0 ) {
		    		if(cityParameterNames == null) {
		    			cityParameterNames = new ArrayList<String>();
		    		}
		    		
		    		cityParameterNames.add(fileName);
		    	}
		    }while(c.moveToNext());	
	    }
		
		try {
    		c.close();
    	}catch (Exception e) {
		}
	    
		
		return cityParameterNames;
	}
	
	
	/**
	 * Удаление из таблицы городов и регионов указанного города и файлов его бинарных параметров
	 * @param  city  Удаляемый город/регион.
	 */
	public void removeCity(City city) {
		
		Validator.validateCity(city,"city");
		
		db.beginTransaction();
		// The binary file names are read before the city row is deleted, while the parameter rows
		// that name them can still be queried.
		final List<String> cityParamNames = this.getCityBinaryParameterFileNames(city);
		try {
			String whereClause="CityCode = ?";
			
			String[] whereArgs=new String[]{city.getCode()};
			db.delete(DB_T_CITY_NAME,whereClause,whereArgs);
			
			
			
	        db.setTransactionSuccessful();
	        
	        
	       // удаление файлов бинарных параметров города
	       if(cityParamNames != null) {
	    	   // The files are deleted only after the transaction is marked successful. A file
	    	   // deletion is not undone if the transaction is later rolled back.
	    	   for (String string : cityParamNames) {
	    		   this.fileManager.deleteFile(string);
			}
	    	   
	       }
	        
		} finally  {
			db.endTransaction();
		}
	}
	
	
	/**
	 * Обновление информации о версии данных, записанных для указанного города/региона
	 * @param  city  Обновляемый город/регион.
	 * @param  newVersion  Информация о новой версии данных.
	 */
	public void updateCityVersion(City city,int newVersion) {
		
		Validator.validateCity(city,"city");
		
		// An equal version is accepted. Only a version lower than the one held by the passed city
		// object is rejected.
		if(city.getVersionId() > newVersion){
			throw new IllegalArgumentException("The new version must be greater than previous.");
		}
		
		db.beginTransaction();
		try {
			String whereClause = "CityCode = ?";
			
			ContentValues cv = new ContentValues();
            cv.put("VersionId", newVersion);
            
            db.update(DB_T_CITY_NAME, cv,  whereClause, new String[]{city.getCode()});
            
	        db.setTransactionSuccessful();
	       
	        // The cached City object is changed only after the row update has been marked
	        // successful.
	        city.setVersionId(newVersion);
		} finally  {
			db.endTransaction();
		}
        
	}
	
	/**
	 * Обновление заголовка для указанного города/региона
	 * @param  city  Обновляемый город/регион.
	 * @param  newTitle  Новый загаловок.
	 */
	public void updateCityTitle(City city, String newTitle) {
		Validator.validateCity(city,"city");
		
		db.beginTransaction();
		try {
			String whereClause = "CityCode = ?";
			
			ContentValues cv = new ContentValues();
            cv.put("Title", newTitle);
            
            db.update(DB_T_CITY_NAME, cv,  whereClause, new String[]{city.getCode()});
            
	        db.setTransactionSuccessful();
	       
	        // The passed City object is kept in step with the row, as in updateCityVersion.
	        city.setTitle(newTitle);
		} finally  {
			db.endTransaction();
		}
	}
	
	/**
	 * Обновление линий ограничивающих параллелепипед необходимый  для фильтрации объектов 
	 * для указанного города/региона
	 * @param  city  Обновляемый город/регион.
	 * @param  lat0  Широта  одной n углов параллелепипепда.
	 * @param  lng0  Долгота одной n углов параллелепипепда.
	 * @param  lat1  Широта  второй n углов параллелепипепда.
	 * @param  lng1  Долгота второй n углов параллелепипепда.
	 */
	public void updateCityBounds(City city,double lat0,double lng0,double lat1,double lng1){
		Validator.validateCity(city,"city");
		
		db.beginTransaction();
		try {
			String whereClause = "CityCode = ?";
			
			ContentValues cv = new ContentValues();
            cv.put("Lat0", lat0);
            cv.put("Lng0", lng0);
            cv.put("Lat1", lat1);
            cv.put("Lng1", lng1);
            
            // Only the stored row is changed here; the bounds held by the passed City object stay
            // as they were.
            db.update(DB_T_CITY_NAME, cv,  whereClause, new String[]{city.getCode()});
            
	        db.setTransactionSuccessful();
		} finally  {
			db.endTransaction();
		}
	}
	
	
	
	//####################Cities and regions##############################
	
	
	
	
	//####################Stations##############################
	
	/**
	 * Получение полного списка остановочных пунктов для указанного города/региона
	 * @param  city  Город/регион.
	 * @return Список всех станиий для указанного города/региона или null, если их нет.
	 */
	public List<Station> getAllStations(City city) {
		
		Validator.validateCity(city,"city");
		
		// Null, not an empty list, is returned when the city has no stations.
		List<Station> ls = null;
		
		String whereClause="CityCode = ?";
		
		Cursor c=db.query(DB_T_STATION_NAME, null, whereClause, new String[]{city.getCode()}, null, null, null);
	    
		Station tempSt;
		
		if ( c.moveToFirst() ) {
			ls = new ArrayList<Station>();
		    do {
		    	int id=c.getInt(c.getColumnIndex("Id"));
		    	String name=c.getString(c.getColumnIndex("Name"));
		    	String description=c.getString(c.getColumnIndex("Description"));
		    	int type=c.getInt(c.getColumnIndex("Type"));
		    	double lat=c.getDouble(c.getColumnIndex("Lat"));
		    	double lng=c.getDouble(c.getColumnIndex("Lng"));
		    	int direction=c.getInt(c.getColumnIndex("Direction"));
		    	tempSt = new Station(id, name, description, type, lat, lng, direction);
		    	ls.add(tempSt);
		     } while (c.moveToNext());
		}
		
		try {
    		c.close();
    	}catch (Exception e) {
		}
		
		return ls;
	}
	
	
	/**Добавление в список остановочных пунктов указанного города/региона нового остановочного пункта
	 * @throws DublicatVariableNameException - если остановочный пункт с таким id и типом уже добавлен
	 * @throws EntityCouplingException - если отсутствует город с указанным кодом****/
	public void addStationToCity(City city,Station newStation) throws DublicatVariableNameException, EntityCouplingException {
		
		Validator.validateCity(city,"city");
		Validator.validateStation(newStation,"station");
		
		db.beginTransaction();
		try {
			String whereClause="CityCode=? ";
			
			
			// The city row must exist before a station can be added to it.
			Cursor c = db.query(DB_T_CITY_NAME, null, whereClause, new String[]{city.getCode()}, null, null, null);
			
		    if(!c.moveToFirst()){		    	
		    	try {
		    		c.close();
		    	}catch (Exception e) {
				}
		    	throw new EntityCouplingException("Outer join exception in table"+DB_T_STATION_NAME);
		    }
		    
		    c.close();
		    
		    whereClause="CityCode=? " + " AND Id=? AND Type=?" ;
		    
		    
			
			// A duplicate station means the same city, Id and Type together.
			c = db.query(DB_T_STATION_NAME, null, whereClause, new String[]{city.getCode(), String.format("%d",newStation.getId()),String.format("%d",newStation.getType()) }, null, null, null);
			
		    if (c.moveToFirst()) {
		    	
		    	try {
		    		c.close();
		    	}catch (Exception e) {
				}
		    	throw new  DublicatVariableNameException("Constraint exception for table "+DB_T_STATION_NAME);
		    	
		    }
		    
		    c.close();
		    
		    
		    ContentValues cv = new ContentValues();
		    
		    cv.put("CityCode",city.getCode());
			cv.put("Id",newStation.getId());
			cv.put("Name",newStation.getName());
			cv.put("Description",newStation.getDescription());
			cv.put("Type",newStation.getType());
			cv.put("Lat",newStation.getLat());
			cv.put("Lng",newStation.getLng());
			cv.put("Direction",newStation.getDirection());
			// Добавление строки
            db.insert(DB_T_STATION_NAME, null, cv);
            
            db.setTransactionSuccessful();
            
		} finally  {
			db.endTransaction();
		}
		
	}
	
	public void addStationsToCity(City city,List<Station> stationsList) throws DublicatVariableNameException, EntityCouplingException {
		
		Validator.validateCity(city,"city");
		
		db.beginTransaction();
		try {
			// The whole batch is all or nothing. The first missing city or duplicate throws, and
			// every insert made so far is rolled back.
			for(Station stationTemp:stationsList){
				String whereClause="CityCode=? ";
				
				Cursor c = db.query(DB_T_CITY_NAME, null, whereClause, new String[]{city.getCode()}, null, null, null);
			    
				if (c.moveToFirst()){
					c.close();
				    whereClause="CityCode=? " + " AND Id=? AND Type=?";				    
					// In a batch, a duplicate is matched on city, Id and Type together, as in
					// addStationToCity.
					c = db.query(DB_T_STATION_NAME, null, whereClause, new String[]{city.getCode(), String.format("%d",stationTemp.getId()),String.format("%d",stationTemp.getType())}, null, null, null);
					if (!c.moveToFirst()){
						c.close();
						ContentValues cv = new ContentValues();
					    cv.put("CityCode",city.getCode());
						cv.put("Id",stationTemp.getId());
						cv.put("Name",stationTemp.getName());
						cv.put("Description",stationTemp.getDescription());
						cv.put("Type",stationTemp.getType());
						cv.put("Lat",stationTemp.getLat());
						cv.put("Lng",stationTemp.getLng());
						cv.put("Direction",stationTemp.getDirection());
						// Добавление строки
			            db.insert(DB_T_STATION_NAME, null, cv);
					}else{
						try {
				    		c.close();
				    	}catch (Exception e) {
						}
						throw new  DublicatVariableNameException("Constraint exception for table "+DB_T_STATION_NAME);
					}
				}else{
					
					try {
			    		c.close();
			    	}catch (Exception e) {
					}
					
			    	throw new EntityCouplingException("Outer join exception in table"+DB_T_STATION_NAME);
					
				}
			}
			
            db.setTransactionSuccessful();
		} finally  {
			db.endTransaction();
		}
	}
	
	
	/**Удаление остановочного пункта в списке остановочных пунктов указанного города/региона*/
	public void removeStationFromCity(City city,Station station) {
		
		Validator.validateCity(city,"city");
		Validator.validateStation(station,"station");
		
		db.beginTransaction();
		try {
			// Favourite and last-used rows are removed first, in the same outer transaction, so no
			// reference to the station remains.
			this.removeFavStation(city, station);
			this.unregisterLastStation(city, station);
			String whereClause="CityCode=? " + " AND Id=? AND Type=?";
		    
			db.delete(DB_T_STATION_NAME,whereClause,new String[]{city.getCode(), String.format("%d",station.getId()),String.format("%d",station.getType()) });
			
            db.setTransactionSuccessful();
            
		} finally  {
			db.endTransaction();
		}
		
	}
	
	
	
	/**Обновление данных об остановочном пункте в списке остановочных пунктов указанного города/региона
	 * @param  stationId  старый id станции.
	 * @param  stationType  старый тип станции.
	 * @param  newStation  новые данные об оставновочном пункте. new Station(stationId, "название станции", "описание станции", stationType, "широта станции", "долгота станции", 0)
	 * **/
	public void updateStation(City city,int stationId,int stationType,Station newStation) {
		Validator.validateCity(city,"city");
		Validator.validateStation(newStation,"station");
		
		db.beginTransaction();
		try {
			String whereClause="CityCode=? " + " AND Id=? AND Type=?";
			
			ContentValues cv = new ContentValues();
            
            // Id is not put, so the row keeps stationId. Type and CityCode are rewritten from the
            // arguments.
            cv.put("CityCode",city.getCode());
			cv.put("Name",newStation.getName());
			cv.put("Description",newStation.getDescription());
			cv.put("Type",newStation.getType());
			cv.put("Lat",newStation.getLat());
			cv.put("Lng",newStation.getLng());
			cv.put("Direction",newStation.getDirection());
            
            // The row is found by the old id and type, so changing the type moves the station to a
            // new key.
            db.update(DB_T_STATION_NAME, cv, whereClause, new String[]{city.getCode(), String.format("%d",stationId),String.format("%d",stationType) });
            
            db.setTransactionSuccessful();
            
		} finally  {
			db.endTransaction();
		}
	}

	
	
	
	
	//####################Stations##############################
	
	
	
    public void printAllBase(){
    	// Every table is dumped in turn, and each cursor is closed before the next query.
    	Cursor c=db.query(DB_T_CITY_NAME, null, null, null, null, null, null);
    	logCursor(c);
    	c.close();
    	
    	c=db.query(DB_T_CITY_PARAM_NAME, null, null, null, null, null, null);
    	logCursor(c);
    	c.close();
    	
    	c=db.query(DB_T_FAV_STATION_NAME, null, null, null, null, null, null);
    	logCursor(c);
    	c.close();
    	
    	c=db.query(DB_T_LAST_STATION_NAME, null, null, null, null, null, null);
    	logCursor(c);
    	c.close();
    	
    	c=db.query(DB_T_STATION_NAME, null, null, null, null, null, null);
    	logCursor(c);
    	c.close();
    	
    	c=db.query(DB_T_GLOBAL_PARAM_NAME, null, null, null, null, null, null);
    	logCursor(c);
    	c.close();
    }
	
    private void logCursor(Cursor c) {
	    if (c != null) {
	      if (c.moveToFirst()) {
	        do {
	        	// One line is built per row in the form "column = value; ".
	        	String str = "";
	        	for (String cn : c.getColumnNames()) {
	        		str=str.concat(cn+" = "+c.getString(c.getColumnIndex(cn))+"; ");
	        	}
	         } while (c.moveToNext());
	      } else
	        return;
	    } else
	      return;
	  }
}
