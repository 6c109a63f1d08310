/*
 * Test of SQLAdaMetricSocketImpl against the stand-in server: each timed call logs its time at
 * INFO.
 */
package br.gov.tordetra.sqladaj;

import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

import br.gov.tordetra.sqladaj.stub.ServidorStub;

public class SQLAdaMetricSocketImplTest
{
    @Test
    public void registraOTempoDeCadaChamada() throws Exception
    {
        // Log lines are captured in memory to be matched once the session ends.
        StringWriter saida = new StringWriter();
        WriterAppender appender = new WriterAppender( new SimpleLayout(), saida );
        Logger logger = Logger.getLogger( SQLAdaMetricSocketImpl.class.getName() );
        logger.addAppender( appender );
        try ( ServidorStub servidor = new ServidorStub( 0 ) )
        {
            servidor.iniciar();
            // Built directly, so the factory's system property plays no part.
            SQLAda sqlada = new SQLAdaMetricSocketImpl();
            sqlada.connect( "usuario", "senha", "perfil", "localhost:" + servidor.getPorta() );
            sqlada.command( "SELECT 1" );
            // Called only so that its timing gets logged; the result is ignored.
            sqlada.hasNext();
            sqlada.disconnect();
        }
        finally
        {
            // Removed in finally so the appender doesn't keep capturing other tests' logging.
            logger.removeAppender( appender );
        }
        for ( String chamada : new String[] { "connect", "command", "hasNext", "disconnect" } )
        {
            // SimpleLayout prefixes 'INFO - ', so each call must log a line like '<digits>:
            // command time: <digits>'; the whole log is the failure message.
            assertTrue( saida.toString(), saida.toString().matches( "(?s).*INFO - \\d+: " + chamada + " time: \\d+.*" ) );
        }
    }
}
