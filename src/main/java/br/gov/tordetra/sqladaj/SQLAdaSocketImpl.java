/*
 * SQLAda implementation over a TCP socket; the per-connection state lives in Connection.
 *
 * Wire format: every message, both ways, is a frame of five ASCII digits giving the body's length
 * in characters, then the body, in ISO-8859-1. Requests, by the body's first character:
 *   C user TAB password TAB profile TAB block size   login
 *   Q command text                                   runs a command
 *   N                                                next block of the current result
 *   D                                                ends the session (no reply)
 * A reply to C, Q or N starts with an eleven-character header: the return code as a sign and five
 * digits (+00003, -42102), S for the last block of the result or N when more follow, and four
 * digits with the block's record count. A code of zero or more is followed by the records, each
 * five digits of length and its text; a negative code by the server's error message. The login
 * reply has code 0 and one record, the server's identification; a command's reply is the first
 * block of its result, with the number of rows selected or changed as its code.
 */
package br.gov.tordetra.sqladaj;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * Implementacao do SQLAda via socket TCP/IP
 * 
 */
public class SQLAdaSocketImpl extends Connection implements SQLAda
{
    private static final Charset CHARSET = Charset.forName( "ISO-8859-1" );

    /**
     * Tamanho do cabecalho de uma resposta: codigo, indicador de fim e quantidade de registros
     */
    private static final int TAMANHO_CABECALHO = 11;

    /**
     * Maior corpo que cabe em uma mensagem (cinco digitos de tamanho)
     */
    private static final int TAMANHO_MAXIMO_MENSAGEM = 99999;

    @Override
    public void connect( String usr, String pws, String prf, String host, int timeout ) throws SQLAdaException
    {
        reset();
        setHost( host );
        Socket socket = new Socket();
        try
        {
            socket.setSoTimeout( timeout );
            socket.connect( new InetSocketAddress( getHost(), getPortNumber() ), timeout );
        }
        catch( IOException e )
        {
            throw new SQLAdaException( SQLAdaErrorEnum.SSA607, e );
        }
        setSocket( socket );

        try
        {
            enviar( "C" + usr + "\t" + pws + "\t" + prf + "\t" + getTamanhoMaximoResposta() );
            lerBloco();
        }
        catch( SQLAdaException e )
        {
            // um login recusado nao deixa a conexao ativa
            reset();
            throw e;
        }
        avancar();
        setServerInfo( getRecord() );
    }

    @Override
    public void connect( String usr, String pws, String prf, String host ) throws SQLAdaException
    {
        connect( usr, pws, prf, host, DEFAULT_SOCKET_TIMEOUT );
    }

    @Override
    public int command( String comando ) throws SQLAdaException
    {
        verificarAtiva();
        resetCommand();
        enviar( "Q" + comando );
        return lerBloco();
    }

    @Override
    public boolean hasNext() throws SQLAdaException
    {
        verificarAtiva();
        return avancar();
    }

    /**
     * Passa ao proximo registro do resultado, pedindo o proximo bloco quando preciso; nao passa
     * pelas subclasses, como o hasNext, para que o connect nao seja medido duas vezes
     */
    private boolean avancar() throws SQLAdaException
    {
        while ( getQuantidadeRegistrosRestantes() == 0 && !isFinalBlocoLido() )
        {
            enviar( "N" );
            lerBloco();
        }
        if ( getQuantidadeRegistrosRestantes() == 0 )
        {
            setTamanhoRegistro( 0 );
            return false;
        }

        String area = getReceivedArea();
        int inicio = getInicioProximoRegistro() + 5;
        if ( inicio > area.length() )
            throw falha( SQLAdaErrorEnum.SSA611, null );
        int tamanho = lerTamanho( area.substring( inicio - 5, inicio ) );
        if ( inicio + tamanho > area.length() )
            throw falha( SQLAdaErrorEnum.SSA611, null );

        setTamanhoRegistro( tamanho );
        setInicioProximoRegistro( inicio + tamanho );
        setQuantidadeRegistrosRestantes( getQuantidadeRegistrosRestantes() - 1 );
        return true;
    }

    @Override
    public void disconnect() throws SQLAdaException
    {
        verificarAtiva();
        enviar( "D" );
        reset();
    }

    /**
     * O registro corrente: o que termina no inicio do proximo, com o tamanho do registro lido
     */
    @Override
    public String getRecord()
    {
        String area = getReceivedArea();
        int fim = getInicioProximoRegistro();
        return area == null ? "" : area.substring( fim - getTamanhoRegistro(), fim );
    }

    private void verificarAtiva() throws SQLAdaException
    {
        if ( !isActive() )
            throw new SQLAdaException( SQLAdaErrorEnum.SSA613 );
    }

    /**
     * Encerra a conexao apos uma falha de comunicacao e devolve a excecao a ser lancada
     */
    private SQLAdaException falha( SQLAdaErrorEnum erro, Throwable causa )
    {
        reset();
        return new SQLAdaException( erro, causa );
    }

    /**
     * Envia uma mensagem: cinco digitos com o tamanho do corpo, e o corpo
     */
    private void enviar( String corpo ) throws SQLAdaException
    {
        if ( corpo.length() > TAMANHO_MAXIMO_MENSAGEM )
            throw new SQLAdaException( SQLAdaErrorEnum.SSA606 );
        try
        {
            OutputStream out = getSocket().getOutputStream();
            out.write( ( String.format( "%05d", corpo.length() ) + corpo ).getBytes( CHARSET ) );
            out.flush();
        }
        catch( IOException e )
        {
            throw falha( SQLAdaErrorEnum.SSA601, e );
        }
    }

    /**
     * Recebe o corpo de uma mensagem
     */
    private String receber() throws SQLAdaException
    {
        try
        {
            DataInputStream in = new DataInputStream( getSocket().getInputStream() );
            byte[] tamanho = new byte[5];
            in.readFully( tamanho );
            byte[] corpo = new byte[lerTamanho( new String( tamanho, CHARSET ) )];
            in.readFully( corpo );
            return new String( corpo, CHARSET );
        }
        catch( IOException e )
        {
            throw falha( SQLAdaErrorEnum.SSA602, e );
        }
    }

    /**
     * Le um campo de tamanho de cinco digitos, de uma mensagem ou de um registro
     */
    private int lerTamanho( String digitos ) throws SQLAdaException
    {
        if ( !digitos.matches( "\\d{5}" ) )
            throw falha( SQLAdaErrorEnum.SSA611, null );
        return Integer.parseInt( digitos );
    }

    /**
     * Le um bloco de resposta e o deixa pronto para a leitura dos registros
     * 
     * @return codigo de retorno do servidor
     * @throws SQLAdaException com o erro do servidor, quando o codigo for negativo
     */
    private int lerBloco() throws SQLAdaException
    {
        String bloco = receber();
        if ( !bloco.matches( "(?s)[+-]\\d{5}[SN]\\d{4}.*" ) )
            throw falha( SQLAdaErrorEnum.SSA611, null );
        int codigo = Integer.parseInt( bloco.substring( 0, 6 ) );
        boolean erro = codigo < 0;

        setReceivedArea( bloco );
        setInicioProximoRegistro( TAMANHO_CABECALHO );
        setTamanhoRegistro( 0 );
        setFinalBlocoLido( erro || bloco.charAt( 6 ) == 'S' );
        setQuantidadeRegistros( erro ? 0 : Integer.parseInt( bloco.substring( 7, TAMANHO_CABECALHO ) ) );
        setQuantidadeRegistrosRestantes( getQuantidadeRegistros() );

        if ( erro )
            throw new SQLAdaException( SQLAdaErrorEnum.generateSSASERVER( codigo,
                                                                          bloco.substring( TAMANHO_CABECALHO ) ) );
        return codigo;
    }
}
