/*
 * Test of the index API of SQLAdaJ against the stand-in server, and of the codes it returns on
 * failure.
 */
package br.gov.tordetra.sqladaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import br.gov.tordetra.sqladaj.stub.ServidorStub;

/**
 * Suppresses the warnings from the deprecated SQLAdaJ methods used throughout.
 */
@SuppressWarnings( "deprecation" )
public class SQLAdaJTest
{
    @Test
    public void conectarComandoLeituraEDesconexao() throws Exception
    {
        // Port 0 lets the server bind any free port, and try-with-resources closes it even if an
        // assertion fails.
        try ( ServidorStub servidor = new ServidorStub( 0 ) )
        {
            servidor.iniciar();
            SQLAdaJ sqladaj = new SQLAdaJ();
            int conexao = sqladaj.SAConnect( "usuario", "senha", "perfil", "localhost:" + servidor.getPorta() );
            // SAConnect returns a non-negative handle that each later call takes first, and the
            // server's identification lands in strArea.
            assertTrue( conexao >= 0 );
            assertFalse( sqladaj.strArea.trim().isEmpty() );

            assertEquals( 3, sqladaj.SACommand( conexao, "SELECT REPEAT('a', X) FROM SYSTEM_RANGE(1, 3)" ) );
            for ( String registro : new String[] { "a", "aa", "aaa" } )
            {
                // SAGetNext returns each record's length, 1, 2 and 3, and leaves its text in
                // strArea.
                assertEquals( registro.length(), sqladaj.SAGetNext( conexao ) );
                assertEquals( registro, sqladaj.strArea );
            }
            // Past the last row it returns SSA610's return code instead of a length.
            assertEquals( SQLAdaErrorEnum.SSA610.getReturnCode(), sqladaj.SAGetNext( conexao ) );
            assertEquals( 0, sqladaj.SADisconnect( conexao ) );
        }
    }

    @Test
    public void codigosDeErro() throws Exception
    {
        SQLAdaJ sqladaj = new SQLAdaJ();
        // Failures come back as negative codes rather than exceptions: an unknown handle gives -13
        // and a malformed port -4, with strMetodoErro naming the failing method.
        assertEquals( -13, sqladaj.SACommand( -1, "SELECT 1" ) );
        assertEquals( -4, sqladaj.SAConnect( "usuario", "senha", "perfil", "servidor:porta" ) );
        assertEquals( "SAConnect", sqladaj.strMetodoErro );
    }
}
