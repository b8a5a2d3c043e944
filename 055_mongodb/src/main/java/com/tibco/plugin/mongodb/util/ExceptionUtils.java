/*
 * Each helper builds and throws a MongoDBPluginException with a fixed BW-MONGODB message code and
 * parameters, and none returns normally, so a call ends the caller's current path. The conversion
 * helpers chain the cause and pass its class name and text as parameters. The connection,
 * authentication, configuration and internal-error helpers pass only strings or the config error.
 */
package com.tibco.plugin.mongodb.util;

import com.tibco.pe.plugin.ConfigError;
import com.tibco.plugin.mongodb.MongoDBPluginException;
import com.tibco.plugin.mongodb.inbound.QueryType;
import com.tibco.xml.conversion.ConversionException;

public abstract class ExceptionUtils {
    public static void xmlToJavaConversionError( ConversionException exp ) throws MongoDBPluginException {
        throw new MongoDBPluginException( exp, "BW-MONGODB-100010",
                exp.getClass().getName(), exp.toString() );
    }

    public static void activityInputConversionError( Exception exp ) throws MongoDBPluginException {
        throw new MongoDBPluginException( exp, "BW-MONGODB-100011",
                exp.getClass().getName(), exp.toString() );
    }

    public static void activityOutputConversionError( Exception exp ) throws MongoDBPluginException {
        throw new MongoDBPluginException( exp, "BW-MONGODB-100012",
                exp.getClass().getName(), exp.toString() );
    }

    public static void obtainConnectionReferenceError( String connectionReference, Exception exp )
            throws MongoDBPluginException {
        // The cause is not chained here; only its toString text reaches the message.
        throw new MongoDBPluginException( "BW-MONGODB-100002", connectionReference, exp.toString() );
    }

    public static void connectionReferenceNotFound( String connectionReference ) throws MongoDBPluginException {
        throw new MongoDBPluginException( "BW-MONGODB-100003", connectionReference );
    }

    public static void authenticationFailure( String username, String database ) throws MongoDBPluginException {
        throw new MongoDBPluginException( "BW-MONGODB-100004", username, database );
    }

    public static void configurationError( ConfigError configError ) throws MongoDBPluginException {
        throw new MongoDBPluginException( "BW-MONGODB-100029", configError );
    }

    public static void internalError( String className, String methodName, String condition )
            throws MongoDBPluginException {
        throw new MongoDBPluginException( "BW-MONGODB-100028", className, methodName, condition );
    }

    public static void unknownQueryType( QueryType queryType ) throws MongoDBPluginException {
        // Uses the same code as configurationError, with a ready-made sentence as its single
        // parameter.
        throw new MongoDBPluginException( "BW-MONGODB-100029", "Unknown search type: " + queryType + "." );
    }
}
