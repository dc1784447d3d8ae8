package com.elranex.common.db;

/**
 * Oracle database support for the WebLogic type 4 driver.
 *
 */
public class WebLogicType4DriverOracleDatabase extends AbstractDatabaseOracle
{
    
    
}
