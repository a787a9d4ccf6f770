package ru.beltanix.LocalStorageDAL;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ru.beltanix.LocalStorageDAL.Exceptions.NotEnoughSpaceException;

/**
 * Менеджер, управление файлами.
 *
 */
class FileManager {
	private Context context;
	public FileManager(Context context) {
		this.context = context;
	}
	/**
	 * Buffer size for reads; 64 KB per read call.
	 */
	public static final int MAX_BUF_SIZE = 64*1024;
	private static final String TAG = FileManager.class.getName();
	/**
	 * Записывает данные в файл.
	 * @param data данные.
	 * @param fileName наименование файла.
	 * @throws NotEnoughSpaceException На устройстве не хватает места для записи данных.
	 */
	public void writeToFile(byte[] data, String fileName) throws NotEnoughSpaceException {
		if (data == null) {
			throw new IllegalArgumentException("The data is null");
		}
		Validator.validateString(fileName, "fileName");
		FileOutputStream fos = null;
		try {
			try
			{
				// MODE_PRIVATE keeps the file readable only by this application.
				fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				fos.write(data);
			}
			catch (FileNotFoundException e)
			{
				throw new RuntimeException(e);
			}
			catch (IOException e)
			{
				// The 1.1 factor demands 10% headroom: writing 1000 bytes needs more than 1100
				// free bytes, or the write is reported as lack of space. Other IO failures are
				// rethrown as unchecked exceptions.
				int freeSpace = getInternalFreeSpace();
				if (freeSpace < data.length * 1.1) {
					throw new NotEnoughSpaceException("Attempting to write " + data.length + " bytes on " + freeSpace + " free bytes.");
				}
				throw new RuntimeException(e);
			}
		}
		finally {
			if (fos != null) {
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					
				}
			}
		}
	}
	/**
	 * Считывает данные из файла.
	 * @param fileName наименование файла.
	 * @return данные или null в случае неудачи.
	 */
	public byte[] readFromFile(String fileName) {
		// Returns null when the file is missing or a read fails, so callers must check for null.
		Validator.validateString(fileName, "fileName");
		byte[] res = null;
		if (fileExists(fileName)) {
			InputStream is = null;
			try {
				is = context.openFileInput(fileName);				
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] b = new byte[MAX_BUF_SIZE];
				int readByte = 0; 
			    while((readByte = is.read(b)) != -1)
			        bos.write(b, 0, readByte);
			    res = bos.toByteArray();
			}
			catch(FileNotFoundException e) {
				
			}
			catch(IOException e) {
			}
			finally {
				if (is != null) {
					try
					{
						is.close();
					}
					catch (IOException e)
					{
						
					}
				}
			}
		}
		return res;
	}
	/**
	 * Удаляет файл.
	 * @param fileName наименование файла.
	 * @return true в случае успеха.
	 */
	public boolean deleteFile(String fileName) {
		Validator.validateString(fileName, "fileName");
		// Returns false for a missing file without calling the Context.
		return fileExists(fileName) ? context.deleteFile(fileName) : false;
	}
	/**
	 * Проверяет существование файла.
	 * @param fileName наименование файла.
	 * @return true в случае успеха.
	 */
	public boolean fileExists(String fileName) {
		File file = context.getFileStreamPath(fileName);
		return file.exists();
	}
	
	@SuppressWarnings("deprecation")
	public int getExternalFreeSpace() {
		return getSpaceForFileInBytes(Environment.getExternalStorageDirectory().getPath());
	}
	
	@SuppressWarnings("deprecation")
	public int getInternalFreeSpace() {
		return getSpaceForFileInBytes(Environment.getDataDirectory().getPath());
	}
	
	/**
	 * Free bytes available at the path, capped at Integer.MAX_VALUE; for example 1,000,000 blocks
	 * of 4096 bytes gives 4,096,000,000, which becomes 2,147,483,647.
	 */
	@SuppressWarnings("deprecation")
	public int getSpaceForFileInBytes(String path) {
		StatFs sf = new StatFs(path);
		int blocks = sf.getAvailableBlocks();
		int blockSize = sf.getBlockSize();
		// Сумма может превысить int, поэтому ограничиваем сверху
		long totalBytes = (long) blocks * blockSize;
		return (int) Math.min(totalBytes, Integer.MAX_VALUE);
	}
}
