/*
 * Tests of the host[:port] rules of Connection.setHost.
 */
package br.gov.tordetra.sqladaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/**
 * Calls setHost on a bare Connection, with no server, and checks how host[:port] is split into
 * getHost and getPortNumber.
 */
public class ConnectionTest
{
    @Test
    public void portaDepoisDosDoisPontosOuPadrao() throws SQLAdaException
    {
        Connection conexao = new Connection();
        conexao.setHost( "servidor.exemplo:4000" );
        assertEquals( "servidor.exemplo", conexao.getHost() );
        assertEquals( 4000, conexao.getPortNumber() );

        conexao = new Connection();
        conexao.setHost( "servidor" );
        assertEquals( "servidor", conexao.getHost() );
        // Without a colon the port falls back to DEFAULT_PORT_NUMBER.
        assertEquals( Connection.DEFAULT_PORT_NUMBER, conexao.getPortNumber() );
    }

    @Test
    public void hostMalformadoOuNuloMantemHostEPorta() throws SQLAdaException
    {
        Connection conexao = new Connection();
        // A valid host is set first so the loop can show that each refused value leaves the host
        // and port unchanged.
        conexao.setHost( "servidor:4000" );
        for ( String host : new String[] { "servidor:porta", "-servidor", null } )
        {
            // A non-numeric port, a leading hyphen and null all fail with SSA604.
            assertEquals( SQLAdaErrorEnum.SSA604, assertThrows( SQLAdaException.class, () -> conexao.setHost( host ) ).getErrorEnum() );
            assertEquals( "servidor", conexao.getHost() );
            assertEquals( 4000, conexao.getPortNumber() );
        }
    }
}
