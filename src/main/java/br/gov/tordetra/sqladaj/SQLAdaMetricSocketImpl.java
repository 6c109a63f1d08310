/*
 * Wraps the connect, command, hasNext and disconnect calls of SQLAdaSocketImpl and logs how long
 * each takes at info level, prefixed with the current thread id. The timing runs in finally
 * blocks, so a duration is logged even when the call throws. The start time and the elapsed time
 * are kept in two instance fields that every timed call overwrites.
 */
package br.gov.tordetra.sqladaj;

import org.apache.log4j.Logger;

public class SQLAdaMetricSocketImpl extends SQLAdaSocketImpl
{

    Logger log = Logger.getLogger( SQLAdaMetricSocketImpl.class.getName() );

    private long inicio = 0;
    
    private long total = 0;
    
    @Override
    public void connect( String user, String password, String profile, String host, int timeout ) throws SQLAdaException
    {
        inicio = System.currentTimeMillis();
        try
        {
            super.connect( user, password, profile, host, timeout );
        }
        finally
        {
            total = System.currentTimeMillis() - inicio;
            log.info( Thread.currentThread().getId() + ": connect time: " + total );
            // The debug line shows user, profile, host and timeout, but prints xxx in place of the
            // password.
            if  ( log.isDebugEnabled() )
                log.debug( "connect: "
                           + user
                           + ", xxx, "
                           + profile
                           + ", "
                           + host
                           + ", "
                           + timeout );
        }

    }

    @Override
    public int command( String comando ) throws SQLAdaException
    {
        inicio = System.currentTimeMillis();
        try
        {
            return super.command( comando );
        }
        finally
        {
            total = System.currentTimeMillis() - inicio;
            // The command text is logged only at debug level, while the duration is logged at info
            // level whether the command succeeds or fails.
            log.info( Thread.currentThread().getId() + ": command time: " + total );
            if  ( log.isDebugEnabled() )
                log.debug( "command: "
                           + comando );
        }
    }

    @Override
    public boolean hasNext() throws SQLAdaException
    {
        inicio = System.currentTimeMillis();
        try
        {
            return super.hasNext();
        }
        finally
        {
            total = System.currentTimeMillis() - inicio;
            log.info( Thread.currentThread().getId() + ": hasNext time: " + total );
        }
    }

    @Override
    public void disconnect() throws SQLAdaException
    {
        inicio = System.currentTimeMillis();
        try
        {
            super.disconnect();
        }
        finally
        {
            total = System.currentTimeMillis() - inicio;
            log.info( Thread.currentThread().getId() + ": disconnect time: " + total );
        }
    }
}
