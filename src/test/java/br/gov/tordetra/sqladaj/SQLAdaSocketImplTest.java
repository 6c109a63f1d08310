/*
 * Tests of the jobs of SQLAdaSocketImpl against the stand-in server: connecting, running a
 * command, reading a result in several blocks and disconnecting.
 */
package br.gov.tordetra.sqladaj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import br.gov.tordetra.sqladaj.stub.ServidorStub;

public class SQLAdaSocketImplTest
{
    /**
     * Shared by all tests, and so is its H2 database, so tables created in one test outlive it.
     */
    private static ServidorStub servidor;

    private static String host;

    private SQLAda sqlada;

    @BeforeClass
    public static void iniciarServidor() throws IOException
    {
        servidor = new ServidorStub( 0 );
        servidor.iniciar();
        host = "localhost:" + servidor.getPorta();
    }

    @AfterClass
    public static void fecharServidor() throws IOException
    {
        servidor.close();
    }

    @Before
    public void conectar() throws SQLAdaException
    {
        // Each test starts with a fresh, logged-in instance from the factory.
        sqlada = SQLAdaFactory.getInstance();
        sqlada.connect( "usuario", "senha", "perfil", host );
    }

    @Test
    public void conectar_comESemTimeout() throws SQLAdaException
    {
        assertTrue( sqlada.isActive() );
        String identificacao = sqlada.getRecord();
        assertFalse( identificacao.isEmpty() );

        SQLAda outra = new SQLAdaSocketImpl();
        // The five-argument connect takes the timeout in milliseconds; a second session must see
        // the same identification.
        outra.connect( "usuario", "senha", "perfil", host, 5000 );
        assertTrue( outra.isActive() );
        assertEquals( identificacao, outra.getRecord() );
    }

    @Test
    public void conectar_hostMalformadoOuPortaSemServidor() throws IOException
    {
        int portaLivre;
        try ( ServerSocket socket = new ServerSocket( 0 ) )
        {
            // The port is released at once, so nothing should be listening on it.
            portaLivre = socket.getLocalPort();
        }
        SQLAda outra = new SQLAdaSocketImpl();
        // setHost rejects the space with SSA604 before any socket opens; the refused port gives
        // SSA607.
        assertEquals( SQLAdaErrorEnum.SSA604,
                      assertThrows( SQLAdaException.class, () -> outra.connect( "u", "s", "p", "local host" ) ).getErrorEnum() );
        assertEquals( SQLAdaErrorEnum.SSA607,
                      assertThrows( SQLAdaException.class, () -> outra.connect( "u", "s", "p", "localhost:" + portaLivre ) ).getErrorEnum() );
        assertFalse( outra.isActive() );
    }

    @Test
    public void comando_contagemEErroDoServidor() throws Exception
    {
        assertEquals( 0, sqlada.command( "CREATE TABLE pessoa (id INT PRIMARY KEY, nome VARCHAR(20))" ) );
        assertEquals( 2, sqlada.command( "INSERT INTO pessoa VALUES (1, 'Ana'), (2, 'Rui')" ) );
        // An update returns no records, so getRecord is empty.
        assertEquals( "", sqlada.getRecord() );

        // The server negates H2's error code, here -42102, and sends its message after the header.
        SQLAdaException excecao = assertThrows( SQLAdaException.class,
                                                () -> sqlada.command( "SELECT * FROM tabela_que_nao_existe" ) );
        // um erro de outro codigo em outra thread nao muda o desta
        Thread outra = new Thread( () -> assertThrows( SQLAdaException.class, () -> sqlada.command( "SELEC" ) ) );
        outra.start();
        outra.join();
        SQLAdaErrorEnum erro = excecao.getErrorEnum();
        assertEquals( -42102, erro.getReturnCode() );
        assertTrue( erro.getMensagem(), erro.getMensagem().contains( "TABELA_QUE_NAO_EXISTE" ) );
        // A later failure on this thread doesn't change the code held by the earlier exception
        // either.
        assertThrows( SQLAdaException.class, () -> sqlada.command( "SELEC" ) );
        assertEquals( -42102, excecao.getReturnCode() );

        // lerBloco throws on a negative code without calling reset, so the session survives server
        // errors.
        assertTrue( sqlada.isActive() );
        assertEquals( 1, sqlada.command( "DELETE FROM pessoa WHERE id = 2" ) );
    }

    @Test
    public void comando_longoDemaisNaoEEnviado() throws SQLAdaException
    {
        char[] longo = new char[100000];
        java.util.Arrays.fill( longo, ' ' );
        // With the leading Q the body is 100009 characters, over the 99999 limit, so enviar throws
        // SSA606 before writing anything and the session stays usable.
        assertEquals( SQLAdaErrorEnum.SSA606,
                      assertThrows( SQLAdaException.class, () -> sqlada.command( "SELECT 1" + new String( longo ) ) ).getErrorEnum() );
        assertEquals( 1, sqlada.command( "SELECT 1" ) );
    }

    @Test
    public void leitura_resultadoEmVariosBlocos() throws SQLAdaException
    {
        // Nearly 9,900 characters of records, meant to span several blocks; hasNext asks for each
        // next block with N.
        int linhas = sqlada.command( "SELECT X, REPEAT('x', 40), NULL FROM SYSTEM_RANGE(1, 200)" );
        assertEquals( 200, linhas );
        // No record is current until the first hasNext.
        assertEquals( "", sqlada.getRecord() );
        for ( int i = 1; i <= linhas; i++ )
        {
            assertTrue( sqlada.hasNext() );
            // Columns are joined by ';' and NULL becomes empty, hence the trailing ';'.
            assertEquals( i + ";xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx;", sqlada.getRecord() );
        }
        // After the final block hasNext returns false and zeroes the record length, so getRecord
        // is empty again.
        assertFalse( sqlada.hasNext() );
        assertEquals( "", sqlada.getRecord() );
    }

    @Test
    public void desconectar() throws SQLAdaException
    {
        // disconnect sends D, which gets no reply; afterwards commands fail with SSA613.
        sqlada.disconnect();
        assertFalse( sqlada.isActive() );
        assertEquals( "", sqlada.getRecord() );
        assertEquals( SQLAdaErrorEnum.SSA613,
                      assertThrows( SQLAdaException.class, () -> sqlada.command( "SELECT 1" ) ).getErrorEnum() );
    }
}
