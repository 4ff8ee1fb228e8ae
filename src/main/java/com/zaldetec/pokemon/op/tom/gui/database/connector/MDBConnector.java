/*
 * Builds a JDBC-ODBC URL for a database file at a given path and opens one connection to it,
 * loading the driver by reflection on first use. Instances come only from the static factory, and
 * each keeps its own cached connection.
 */
package com.zaldetec.pokemon.op.tom.gui.database.connector;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * MDBConnector:
 *   Creates connection to MS Access database.
 */
public final class MDBConnector {
    
	private String dbUser = null;
	private String dbPassword = null;
	private String dbURL = null;
	private String dbDriver = null;
	
	private Connection dbConnection = null;
	private Driver driver = null;
    
    private MDBConnector(String path, String user, String password) {
    	dbURL= "jdbc:odbc:Driver={MicroSoft Access Driver (*.mdb)};DBQ="+ path;
    	dbUser = user;
    	dbPassword = password;
    	dbDriver = "sun.jdbc.odbc.JdbcOdbcDriver";
    } 
    
    /**
     * Turns any SQLException from open, including a driver loading failure, into a null return.
     */
    public Connection getDBConnection() {
        Connection conn = null;
        try {
            conn = open();
        } catch(SQLException sqle) {
            return null;
        } 
        return conn;
    }
    
    /**
     * After the first successful connect, the same Connection is returned on later calls; if
     * connect returns null, nothing is cached and the next call tries again. User and password go
     * into the properties only when they are non-null.
     */
    private Connection open() throws SQLException {
        if (dbConnection != null) return dbConnection;
        if (driver == null) {
		    try {
		    	driver= (Driver) Class.forName(dbDriver).newInstance();
		    } catch (Throwable t) {
		    	throw new SQLException(t.getMessage());
		    } 
        }
        Properties props = new java.util.Properties();
        if (dbUser != null) props.put("user", dbUser);
        if (dbPassword != null) props.put("password", dbPassword);
        dbConnection = driver.connect(dbURL, props);
        return dbConnection;
    }
    
    /**
     * Ignores a null connection and swallows any SQLException from closing.
     */
    protected void close(Connection con) {
    	if (con == null) return;
    	try {
    		con.close();
    	} catch(SQLException sqle) {
    	} 
    }
    
    public static final MDBConnector createMDBConnector(String path, String user, String password) {
    	return new MDBConnector(path, user, password);
    }
}
