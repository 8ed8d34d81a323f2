package com.garneren.database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

/**
 * This class is used to generate the configuration file needed by
 * OrmLite. If you run this main method, it will read in the table
 * configuration data from your Java classes and write out a configuration
 * file.
 */
public class DatabaseConfigUtil extends OrmLiteConfigUtil {

	private static final String DATABASE_CONFIG_FILE_NAME = "ormlite_config.txt";

	// you need to add all of your app's tables as classes to this array to be added to config file
	private static final Class<?>[] classes = new Class[] { ChatUsersDbBean.class, FollowListDbBean.class, MessageDbBean.class,EventDbBeanItem.class
				
	};

	/**
	 * Main method that does the writing.
	 */
	public static void main(String[] args) throws SQLException, IOException {
		// Every class stored through ORMLite must be listed in classes, or it is left out of the
		// generated file. Rerun this after changing any stored field.
		writeConfigFile(DATABASE_CONFIG_FILE_NAME, classes);
	}
}
