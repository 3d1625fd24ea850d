package com.ats.logistics;

import com.tms.common.loadmaster.dsp.LoadboardSearchParams;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Stores named search parameters in a file called ats_ss, with results cached in memory.
 */
public class SavedSearch {
	
	public static final String fileName = "ats_ss";
	public static final String LAST_SEARCH = "LS";
	
	/**
	 * Null until first use. getNames and getSearch fill it lazily through load().
	 */
	private static HashMap<String, LoadboardSearchParams> searches = null;
	
	public static String[] getNames() {
		if (searches == null) {
			load();
		}
		return searches.keySet().toArray(new String[searches.size()]);
	}
	
	public static LoadboardSearchParams getLastSearch() {
		return getSearch(LAST_SEARCH);
	}
	
	public static LoadboardSearchParams getSearch(String name) {
		if (searches == null) {
			load();
		}
		return searches.get(name);
	}
	
	/**
	 * Writes one line per search, with name, origin, distanceToOrigin, dest, distanceToDest,
	 * equipment and date separated by "|" and followed by a trailing "|".
	 */
	public static void save(LoadboardSearchParams params, String name) {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(name);
			sb.append("|");
			sb.append(params.origin);
			sb.append("|");
			sb.append(params.distanceToOrigin);
			sb.append("|");
			sb.append(params.dest);
			sb.append("|");
			sb.append(params.distanceToDest);
			sb.append("|");
			sb.append(params.equipment);
			sb.append("|");
			sb.append(params.date);
			sb.append("|");
			
		    String contents;
		    File f = new File(fileName);
		    // Appends a new line after the existing contents, so the same name saved twice gives
		    // two lines.
		    if (f.exists()) {
		    	contents = fileToString(fileName) + "\n" + sb.toString();
		    } else {
		    	contents = sb.toString();
		    }
		    stringToFile(contents, fileName);
		    // The next read loads the file again, so it sees this search.
		    searches = null;
	    } catch (IOException e) {	    	
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Replaces the cache with the searches in the file, read in the format save writes: the text
	 * "null" reads back as null, and of two lines with one name the later wins. No file means no
	 * searches.
	 */
	public static void load() {	
		searches = new HashMap<String, LoadboardSearchParams>();
		if (!new File(fileName).exists()) {
			return;
		}
		try {
			for (String line : fileToString(fileName).split("\n")) {
				String[] field = line.split("\\|", -1);
				// Equipment codes are themselves joined by "|", so the date is read from the end,
				// before the trailing "|", and the equipment is all between.
				int dateField = field.length - 2;
				LoadboardSearchParams params = new LoadboardSearchParams();
				params.origin = nullIfNullText(field[1]);
				params.distanceToOrigin = Integer.parseInt(field[2]);
				params.dest = nullIfNullText(field[3]);
				params.distanceToDest = Integer.parseInt(field[4]);
				params.equipment = nullIfNullText(String.join("|", Arrays.copyOfRange(field, 5, dateField)));
				params.date = nullIfNullText(field[dateField]);
				searches.put(field[0], params);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static String nullIfNullText(String value) {
		return "null".equals(value) ? null : value;
	}
	
	public static String fileToString(String fullPathfileName) throws IOException   {	   	
		File file = new File(fullPathfileName);
	    FileReader fileReader = new FileReader(file);
	    StringBuffer sb = new StringBuffer();
	    char[] buffer = new char[1024];	    
	    while (true) {
	        int numRead = fileReader.read(buffer);
	        if (numRead == -1) {
	            break;
	        } else if (numRead == 1024) {
	            sb.append(buffer);
	        } else {
	            for (int j = 0; j < numRead; j++) {
	                sb.append(buffer[j]);
	            }
	        }
	    }
	    fileReader.close();
	    return sb.toString();
	}
	
	public static void stringToFile(String content, String fullPathfileName) throws IOException   {
	    File file = new File(fullPathfileName);
	    // Deletes the file first, so the whole content is rewritten rather than appended.
	    if (file.exists()) {
	    	file.delete();
	    }
	    FileWriter fileWriter = new FileWriter(file);	    
	    fileWriter.write(content);
	    fileWriter.flush();
	    fileWriter.close();
	}
}
