/*
 * Holds the state of one SQLADA connection: target host and port, the open socket, an active flag,
 * and what is tracked while reading a command's result, namely record counts, the next record's
 * size and start index, the end-of-response flag and the received text. reset() returns everything
 * to defaults and closes any open socket. resetCommand() clears only the per-command counters, so
 * it can run between commands on the same socket. Besides these, only setHost and setSocket do
 * more than store or return a value.
 */
package br.gov.tordetra.sqladaj;

import java.io.IOException;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * Objeto encapsular o estado de uma conexao com os servidores SQLADAJ
 * 
 */
public class Connection
{
    /**
     * Used only by reset, to record a failure while closing the old socket.
     */
    Logger log = Logger.getLogger(Connection.class.getName());

    /**
     * Valor do tamanho inicial do buffer de recepcao
     */
    public static final int INIT_MAX_RESP = 2001;

    /**
     * Porta a ser usada para conexao com o servidor SQLADAJ
     */
    public static final int DEFAULT_PORT_NUMBER = 3001;

    /**
     * Tempo de espera por dados em milissegundos
     **/
    public final static int DEFAULT_SOCKET_TIMEOUT = 60000;

    /**
     * Regex para verificacao da URL host:porta
     */
    private static final String regexHOST_PORT = "^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9-]*[a-zA-Z0-9])\\.)*(([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9-]*[A-Za-z0-9])(:[0-9]{1,5})?)$";
    
    /**
     * Numero da porta do servidor SQLADAJ
     */
    private int portNumber;

    /**
     * Nome do host do servidor SQLADAJ
     */
    private String host;

    /**
     * Quantidade de registros solicitados ou recebidos do servidor SQLADAJ
     */
    private int quantidadeRegistros;

    /**
     * Quantidade de registros ainda nao lidos
     */
    private int quantidadeRegistrosRestantes;

    /**
     * Tamanho do proximo registro na conexao
     */
    private int tamanhoRegistro;

    /**
     * Tamanho maximo de resposta a ser usado pelo SQLADAJ
     */
    private int tamanhoMaximoResposta;

    /**
     * Porta TCP/IP conectada ao servidor SQLADAJ
     */
    private Socket socket;

    /**
     * Indica se o server enviou o bloco final na resposta
     */
    private boolean finalBlocoLido;

    /**
     * posicao do comeco do proximo registro
     */
    private int inicioProximoRegistro;

    /**
     * Area de recepcao
     */
    private String receivedArea;

    /**
     * Area de recebimento de informacao sobre o Server
     */
    private String serverInfo;

    /**
     * Status da conexao
     */
    private boolean active;

    /**
     * Cria uma nova conexao
     */
    public Connection()
    {
        // inicializa as variaveis
        reset();
    }

    /**
     * Inicializa as variaveis previamente a uma conexaos
     * 
     */
    public void reset()
    {
        // Closes the previous socket only when one exists and is still open; a failure to close is
        // logged and swallowed so the rest of the reset still runs.
        if( socket != null && !socket.isClosed() )
            // fecha o socket ate aqui conectado
            try
            {
                getSocket().close();
            }
            catch( IOException e )
            {
                log.error( "Erro tentando fechar o socket", e );
            }
        
        // setSocket also marks the connection active, so setActive(false) two lines below must
        // stay after this call or a freshly reset connection would report itself active.
        setSocket( null );
        setTamanhoMaximoResposta( INIT_MAX_RESP );
        setActive( false );
        // The port goes back to 3001, and setHost changes it again only when its argument ends
        // with an explicit port.
        setPortNumber( DEFAULT_PORT_NUMBER );
        host = null;
        // After a reset, getReceivedArea and getServerInfo return null, not an empty string, until
        // something stores a value.
        setReceivedArea( null );
        setServerInfo( null );
        
        // Also clears the per-command state so a reused object starts with no pending result.
        resetCommand();
    }

    /**
     * Clears the record count, the end-of-response flag and the next record size, leaving host,
     * port, socket, buffers and the active flag unchanged, so a new command can start on an
     * already open socket.
     */
    public void resetCommand()
    {
        setQuantidadeRegistros( 0 );
        setFinalBlocoLido( false );
        setTamanhoRegistro( 0 );
    }
    /**
     * Retorna o valor porta TCP/IP
     * 
     * @return Numero da porta.
     */
    public int getPortNumber()
    {
        return portNumber;
    }

    /**
     * Determina o valor da porta TCP/IP
     * 
     * @param portNumber
     *            Novo valor do numero da porta.
     */
    public void setPortNumber( int portNumber )
    {
        this.portNumber = portNumber;
    }

    /**
     * Retorna o valor do host na conexao
     * 
     * @return host da conexao.
     */
    public String getHost()
    {
        return host;
    }

    /**
     * Define o host e opcionalmente a porta da conexao
     * 
     * @param host String seguindo o formato host:porta
     * @throws SQLAdaException
     */
    public void setHost( String host ) throws SQLAdaException
    {
        // A null and a malformed argument both raise SSA604, and in both cases the stored host and
        // port stay as they were.
        if ( host == null )
        {
            throw new SQLAdaException( SQLAdaErrorEnum.SSA604 );
        }
        // The whole string must match: labels of letters, digits and inner hyphens, optionally
        // ending with a colon and one to five digits.
        if ( !host.matches(regexHOST_PORT) )
        {
            throw new SQLAdaException( SQLAdaErrorEnum.SSA604 );
        }

        // The pattern makes the first character a letter or digit, so a colon, when present, is at
        // an index above zero; a suffix such as ":4000" stores the text before it as host and sets
        // port 4000, while a string without a colon keeps the current port.
        int pos = host.indexOf(':');
        if( pos > 0 )
        {
            this.host = host.substring(0, pos);
            setPortNumber( Integer.parseInt(host.substring(pos+1)) );
        }
        else
        {
            this.host = host;
        }
    }

    /**
     * Numero de registros solicitados ou recebidos do servidor SQLADAJ
     * 
     * @return quantidadeRegistros
     */
    public int getQuantidadeRegistros()
    {
        return quantidadeRegistros;
    }

    /**
     * Atualiza o valor da quantidadeRegistros
     * 
     * @param quantidadeRegistros
     *            novo valor para quantidadeRegistros
     */
    public void setQuantidadeRegistros( int quantidadeRegistros )
    {
        this.quantidadeRegistros = quantidadeRegistros;
    }

    /**
     * Quantidade de registros nao lidos
     * 
     * @return quantidadeRegistrosRestantes
     */
    public int getQuantidadeRegistrosRestantes()
    {
        return quantidadeRegistrosRestantes;
    }

    /**
     * Atualiza o valor da quantidadeRegistrosRestantes
     * 
     * @param quantidadeRegistrosRestantes
     *            novo valor para quantidadeRegistrosRestantes
     */
    public void setQuantidadeRegistrosRestantes( int quantidadeRegistrosRestantes )
    {
        this.quantidadeRegistrosRestantes = quantidadeRegistrosRestantes;
    }

    /**
     * Tamanho registro na leitura de resultado de comandos SQL
     * 
     * @return tamanhoRegistro
     */
    public int getTamanhoRegistro()
    {
        return tamanhoRegistro;
    }

    /**
     * Atualiza o valor do tamanhoRegistro
     * 
     * @param tamanhoRegistro
     *            novo valor para tamanhoRegistro
     */
    public void setTamanhoRegistro( int tamanhoRegistro )
    {
        this.tamanhoRegistro = tamanhoRegistro;
    }

    /**
     * Tamanho maximo de resposta a ser usado pelo SQLADAJ
     * 
     * @return tamanhoMaximoResposta
     */
    public int getTamanhoMaximoResposta()
    {
        return tamanhoMaximoResposta;
    }

    /**
     * Atualiza o valor da tamanhoMaximoResposta
     * 
     * @param tamanhoMaximoResposta
     *            novo valor para o tamanho maximo de resposta
     */
    public void setTamanhoMaximoResposta( int tamanhoMaximoResposta )
    {
        this.tamanhoMaximoResposta = tamanhoMaximoResposta;
    }

    /**
     * Retorna o socket referente a esta conexao
     * 
     * @return Socket da conexao.
     */
    public Socket getSocket()
    {
        return socket;
    }

    /**
     * Define o socket da conexao
     * 
     * @param socket
     *            O socket a ser usado
     */
    public void setSocket( Socket socket )
    {
        // Marks the connection active for any argument, null included, so code that clears the
        // socket must set active to false afterwards, as reset does.
        this.socket = socket;
        setActive( true );
    }

    /**
     * Indica se os servidor sinalizou que foi lido o ultimo bloco de dados
     * 
     * @return true se for o fim da resposta.
     */
    public boolean isFinalBlocoLido()
    {
        return finalBlocoLido;
    }

    /**
     * Atualiza o indicador de fim de recebimento de informcao do servidor
     * 
     * @param finalBlocoLido
     *            Novo valor do indicador
     */
    public void setFinalBlocoLido( boolean finalBlocoLido )
    {
        this.finalBlocoLido = finalBlocoLido;
    }

    /**
     * Indice do inicio do proximo registo no buffer de recebimento
     * 
     * @return indice
     */
    public int getInicioProximoRegistro()
    {
        return inicioProximoRegistro;
    }

    /**
     * Atualiza o indice do inicio do proximo registo no buffer de recebimento
     * 
     * @param indice
     *            Novo valor para o indice
     */
    public void setInicioProximoRegistro( int indice )
    {
        inicioProximoRegistro = indice;
    }

    /**
     * buffer de recepcao de informacao do servidor SQLADAJ
     * 
     * @return the receivedArea
     */
    public String getReceivedArea()
    {
        return receivedArea;
    }

    /**
     * Atualiza o buffer de recepcao de informacao do servidor SQLADAJ
     * 
     * @param receivedArea
     *            novo conteudo do buffer
     */
    public void setReceivedArea( String receivedArea )
    {
        this.receivedArea = receivedArea;
    }

    /**
     * texto de identificaoc de conexo para o servidor do SQLADAJ
     * 
     * @return msg
     */
    public String getServerInfo()
    {
        return serverInfo;
    }

    /**
     * texto de identificaoc de conexo para o servidor do SQLADAJ
     * 
     * @param msg
     */
    public void setServerInfo( String msg )
    {
        this.serverInfo = msg;
    }
    
    /**
     * Indica se esta conexao esta ativa
     * 
     * @return true se ativa
     */
    public boolean isActive()
    {
        return active;
    }

    /**
     * Atualiza o status de uma conexao
     * @param active
     */
    public void setActive( boolean active )
    {
        this.active = active;
    }
}
