/*
 * Stand-in for the remote SQLADA server, which can't be had here; used by the example and the
 * tests. It speaks the wire format described in SQLAdaSocketImpl, accepts any login, and runs each
 * command as SQL on one shared in-memory H2 database, one thread per client.
 */
package br.gov.tordetra.sqladaj.stub;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Servidor substituto do SQLADA, sobre um banco H2 em memoria
 * 
 */
public class ServidorStub implements Closeable
{
    private static final Charset CHARSET = Charset.forName( "ISO-8859-1" );

    private static final String IDENTIFICACAO = "SQLADA STUB - H2";

    private final ServerSocket servidor;

    private final String url;

    /**
     * Cria o servidor na porta dada, em localhost; 0 escolhe uma porta livre
     */
    public ServidorStub( int porta ) throws IOException
    {
        servidor = new ServerSocket( porta, 50, InetAddress.getLoopbackAddress() );
        url = "jdbc:h2:mem:sqlada" + getPorta() + ";DB_CLOSE_DELAY=-1";
    }

    public int getPorta()
    {
        return servidor.getLocalPort();
    }

    /**
     * Atende os clientes em segundo plano
     */
    public void iniciar()
    {
        Thread thread = new Thread( this::atender );
        thread.setDaemon( true );
        thread.start();
    }

    public void close() throws IOException
    {
        servidor.close();
    }

    /**
     * Aceita clientes ate o servidor ser fechado
     */
    private void atender()
    {
        try
        {
            while ( true )
            {
                Socket cliente = servidor.accept();
                new Thread( () -> atenderCliente( cliente ) ).start();
            }
        }
        catch( IOException e )
        {
            // servidor fechado
        }
    }

    private void atenderCliente( Socket cliente )
    {
        try ( Socket socket = cliente; Connection banco = DriverManager.getConnection( url ) )
        {
            DataInputStream in = new DataInputStream( socket.getInputStream() );
            OutputStream out = socket.getOutputStream();
            Deque<String> registros = new ArrayDeque<>();
            int tamanhoBloco = 0;
            int codigo = 0;
            while ( true )
            {
                byte[] tamanho = new byte[5];
                in.readFully( tamanho );
                byte[] corpo = new byte[Integer.parseInt( new String( tamanho, CHARSET ) )];
                in.readFully( corpo );
                String pedido = new String( corpo, CHARSET );

                switch ( pedido.charAt( 0 ) )
                {
                case 'C':
                    tamanhoBloco = Integer.parseInt( pedido.substring( pedido.lastIndexOf( '\t' ) + 1 ) );
                    registros.clear();
                    registros.add( IDENTIFICACAO );
                    codigo = 0;
                    break;
                case 'Q':
                    registros.clear();
                    try
                    {
                        codigo = executar( banco, pedido.substring( 1 ), registros );
                    }
                    catch( SQLException e )
                    {
                        registros.clear();
                        enviar( out, String.format( "%+06dS0000", -Math.max( e.getErrorCode(), 1 ) ) + e.getMessage() );
                        continue;
                    }
                    break;
                case 'D':
                    return;
                default:
                    break;
                }
                enviar( out, bloco( codigo, registros, tamanhoBloco ) );
            }
        }
        catch( IOException | SQLException e )
        {
            // cliente desconectado
        }
    }

    /**
     * Executa o SQL; as linhas de uma consulta vao para registros, colunas separadas por ';'
     * 
     * @return quantidade de linhas selecionadas ou alteradas
     */
    private static int executar( Connection banco, String sql, Deque<String> registros ) throws SQLException
    {
        try ( Statement stmt = banco.createStatement() )
        {
            if ( !stmt.execute( sql ) )
                return stmt.getUpdateCount();
            ResultSet rs = stmt.getResultSet();
            int colunas = rs.getMetaData().getColumnCount();
            while ( rs.next() )
            {
                StringBuilder linha = new StringBuilder();
                for ( int i = 1; i <= colunas; i++ )
                {
                    String valor = rs.getString( i );
                    linha.append( i > 1 ? ";" : "" ).append( valor == null ? "" : valor );
                }
                registros.add( linha.toString() );
            }
            return registros.size();
        }
    }

    /**
     * Monta o proximo bloco do resultado, com ao menos um registro e dentro do tamanho de bloco
     */
    private static String bloco( int codigo, Deque<String> registros, int tamanhoBloco )
    {
        StringBuilder corpo = new StringBuilder();
        int quantidade = 0;
        while ( !registros.isEmpty() && quantidade < 9999
                && ( quantidade == 0 || 11 + corpo.length() + 5 + registros.peek().length() <= tamanhoBloco ) )
        {
            String registro = registros.poll();
            corpo.append( String.format( "%05d", registro.length() ) ).append( registro );
            quantidade++;
        }
        return String.format( "%+06d%s%04d", codigo, registros.isEmpty() ? "S" : "N", quantidade ) + corpo;
    }

    private static void enviar( OutputStream out, String corpo ) throws IOException
    {
        out.write( ( String.format( "%05d", corpo.length() ) + corpo ).getBytes( CHARSET ) );
        out.flush();
    }

    /**
     * Escuta na porta dada como argumento, ou na porta padrao, ate ser interrompido
     */
    public static void main( String[] args ) throws IOException
    {
        int porta = args.length > 0 ? Integer.parseInt( args[0] ) : br.gov.tordetra.sqladaj.Connection.DEFAULT_PORT_NUMBER;
        ServidorStub stub = new ServidorStub( porta );
        System.out.println( "ServidorStub escutando em localhost:" + stub.getPorta() );
        stub.atender();
    }
}
