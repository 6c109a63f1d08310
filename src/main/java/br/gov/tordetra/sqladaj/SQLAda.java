package br.gov.tordetra.sqladaj;

/**
 * Interface para acesso aos servidores SQLADA - SERPRO
 * 
*/
public interface SQLAda
{

    /**
    *
    * <p>Objetivo:  Estabelecer uma conexão com o servidor SQLADA os dados necessários para uma conexão</p> 
    *
    * @param usr id do usuário do sistema; 
    * @param pws senha do usuário do sistema; 
    * @param prf perfil de acesso
    * @param host endereco do servidor SQLADA (host:porta); 
    * @param timeout tempo de espera da conexao
    * @throws SQLAdaException
    * 
    */
    void connect( String usr, String pws, String prf, String host, int timeout ) throws SQLAdaException;


    /**
     * 
     * <p>Objetivo:  Estabelecer uma conexão com o servidor SQLADA</p> 
     *
     * @param usr id do usuário do sistema; 
     * @param pws senha do usuário do sistema; 
     * @param prf perfil de acesso
     * @param host endereco do servidor SQLADA (host:porta); 
     * @throws SQLAdaException
     * 
     */
    void connect( String usr, String pws, String prf, String host ) throws SQLAdaException;
    
    /**
     * Executa um commando via SQLADA
     * @param comando String a ser executado como comando.
     * @throws SQLAdaException
     */
    int command( String comando ) throws SQLAdaException;

    /**
     * Indica se ha um proximo registro a ser lido
     * @return boolean 
     * @throws SQLAdaException
     */
    boolean hasNext() throws SQLAdaException;
    
    /**
     * 
     * <p>Objetivo: Encerrar a conexao com o servidor SQLADA</p> 
     *
     * @throws SQLAdaException 
     * 
     */
    void disconnect() throws SQLAdaException;

    /**
     * 
     * <p>Objetivo:  Recuperar o registro da area de comunicação com o servidor SQLADA</p> 
     *
     * @return registro de comunicação com o servidor
     */
    String getRecord();

    /**
     * Indica se a conexao com o servidor SQLADA esta ativa
     * 
     * @return true se estiver ativa
     */
    boolean isActive();
}
