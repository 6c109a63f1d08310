/*
 * Offers an index-based call style over SQLAdaSocketImpl: SAConnect picks a slot in a fixed table
 * of 500 connections and returns its index, which SACommand, SAGetNext and SADisconnect then take
 * as idConexao. None of the SA methods throws SQLAdaException; each turns a failure into a
 * negative return code and fills the public compatibility strings. After a call that reaches the
 * connection without failing, strArea holds that connection's current record. The table belongs to
 * the instance, so an index only works with the object that issued it.
 */
package br.gov.tordetra.sqladaj;

import java.io.IOException;

/**
 * 
 * Utilitário para conexao via TCP/IP com servidores SQLADA 
 * 
 * Classe factory para obter conexoes com o SQLADA Retorna um indice para o uso
 * do client
 * 
 */
@Deprecated
public class SQLAdaJ
{
    /**
     * Numero maximo de conexoes a ser mantido nesta lista
     */
    private static final int MAX_CONNECTIONS = 500;

    /**
     * Lista de conexoes a serem utilizadas
     */
    protected SQLAdaSocketImpl[] connections = new SQLAdaSocketImpl[MAX_CONNECTIONS];

    /**
     * Selecionar uma conexao para os usos necessarios
     * 
     * @return indice a sert usado para operar a conexao do SQLADAJ
     * @throws SQLAdaException
     *             Todas as conexoes estao em uso
     */
    protected int selecionarConexao() throws SQLAdaException
    {
        // Scans from index 0 and takes the first slot that is either empty, creating a new
        // implementation there, or holds an inactive connection, calling reset on it; when all 500
        // are active it throws SSA605.
        for ( int i = 0; i < MAX_CONNECTIONS; i++ )
            if ( connections[i] == null )
            {
                connections[i] = new SQLAdaSocketImpl();
                return i;
            }
            else if ( !connections[i].isActive() )
            {
                connections[i].reset();
                return i;
            }

        throw new SQLAdaException( SQLAdaErrorEnum.SSA605 );
    }

    /**
     * Variaveis de compatibilidade
     */
    public String strMetodoErro = " ";

    /**
     * These fields start as a single space, and the error fields are written only on failure, so
     * after a successful call they still show the last failure.
     */
    public String strException  = " ";

    public String strMsgErro    = " ";

    public String strArea       = " ";

    /**
     * Iniciar uma conexao como o SQLADA
     * 
     * Este metodo tentara encontrar uma conexao disponivel entre as maximo
     * definidas na constante MAX_CONNECTIONS e tentara iniciar uma
     * conexao com o servidor definido em host
     * 
     * @param usuario
     *            Id do usuário
     * @param senha
     *            Senha de autenticacao do usuario
     * @param aplicacao
     *            Nome da aplicacao que requisitara os dados a serem enviados
     * @param host
     *            Endereco do servidor a ser conectado no formato host[:porta]
     * @return o indice da conexao ou, em caso de falha, o codigo de erro
     * @throws IOException
     *             Caso ocorra algum problema de entrada/saida de dados na
     *             conexao.
     */
    public int SAConnect( String usuario,
                          String senha,
                          String aplicacao,
                          String host ) throws IOException
    {
        try
        {
            // When no slot is free, the SQLAdaException from selecionarConexao is caught below and
            // its code -5 is returned.
            int conexao = selecionarConexao();
            
            connections[conexao].connect( usuario, senha, aplicacao, host );

            // Setando compatibilidade
            strArea = connections[conexao].getRecord();

            return conexao;
        }
        catch( SQLAdaException e )
        {
            // Setando compatibilidade
            strMetodoErro = "SAConnect";
            strException  = e.toString();
            // strMsgErro holds only the enum's text, while strException holds the full exception
            // message, including any complementary text.
            strMsgErro    = e.getErrorEnum().toString();
            
            // Returns the error's negative code instead of an index, so callers tell success from
            // failure by the sign: valid indexes run from 0 to 499.
            return e.getErrorEnum().getReturnCode();
        }
        catch( Exception e )
        {
            // Setando compatibilidade
            strMetodoErro = "SAConnect";
            strException  = e.toString();
            // Any other exception, runtime ones included, is reported as SSA616 with code -16.
            strMsgErro    = SQLAdaErrorEnum.SSA616.toString();
            
            return SQLAdaErrorEnum.SSA616.getReturnCode();
        }
    }

    /**
     * Executar um comando SQL a ser enviado ao servidor SQLADA dependendo das
     * permissões o comando sera recusado
     * 
     * @param idConexao
     *            indice obtido na chamada ao SAConnect
     * @param comando
     *            A ser executado pelo SQLADA
     * @return retorno do comando ou, em caso de falha, o codigo de erro
     */
    public int SACommand( int idConexao, String comando )
    {
        // Only negative indexes are rejected here, and this path sets only strMsgErro; an index of
        // 500 or more, or one for a slot never filled, fails inside the try and comes back through
        // the generic catch as SSA616.
        if( idConexao < 0 )
        {
            strMsgErro = SQLAdaErrorEnum.SSA613.toString();
            return SQLAdaErrorEnum.SSA613.getReturnCode();
        }
        
        try
        {
            int ret = connections[idConexao].command( comando );
            
            // Setando compatibilidade
            strArea = connections[idConexao].getRecord();

            return ret;
        }
        catch( SQLAdaException e )
        {
            // Setando compatibilidade
            strMetodoErro = "SACommand";
            strException  = e.toString();
            strMsgErro    = e.getErrorEnum().toString();
            
            return e.getErrorEnum().getReturnCode();
        }
        catch( Exception e )
        {
            // Setando compatibilidade
            strMetodoErro = "SACommand";
            strException  = e.toString();
            strMsgErro    = SQLAdaErrorEnum.SSA616.toString();

            return SQLAdaErrorEnum.SSA616.getReturnCode();
        }
    }

    /**
     * Obter o proximo registro de uma requisicao enviada usando SACommand
     * 
     * @param idConexao
     *            indice obtido na chamada ao SAConnect
     * @return o tamanho do registro lido, o codigo do SSA610 se terminou o
     *         resultado ou o codigo de erro em caso de falha
     */
    public int SAGetNext( int idConexao )
    {
        if( idConexao < 0 )
        {
        	strMsgErro = SQLAdaErrorEnum.SSA613.toString();
        	return SQLAdaErrorEnum.SSA613.getReturnCode();
        }
        try
        {
            // On a record, returns the size the implementation reports for it. At the end of the
            // result it returns -10 (SSA610) and still refreshes strArea and the error text, so
            // -10 marks normal completion of the read loop.
            if ( connections[idConexao].hasNext() )
            {
                // Setando compatibilidade
                strArea = connections[idConexao].getRecord();
                
                return connections[idConexao]
                		.getTamanhoRegistro();
                
            }
            else
            {
                // Setando compatibilidade
                strArea = connections[idConexao].getRecord();
                strMetodoErro = "SAGetNext";
                strMsgErro = SQLAdaErrorEnum.SSA610.toString();
                
            	return SQLAdaErrorEnum.SSA610.getReturnCode();
            }
        }
        catch( SQLAdaException e )
        {
            // Setando compatibilidade
            strMetodoErro = "SAGetNext";
            strException  = e.toString();
            strMsgErro    = e.getErrorEnum().toString();
            
            return e.getErrorEnum().getReturnCode();
        }
        catch( Exception e )
        {
            // Setando compatibilidade
            strMetodoErro = "SAGetNext";
            strException  = e.toString();
            strMsgErro    = SQLAdaErrorEnum.SSA616.toString();

            return SQLAdaErrorEnum.SSA616.getReturnCode();
        }
    }

    /**
     * Desconectar -- encerrar a conexao com o servidor SQLADA
     * 
     * @param idConexao
     *            indice obtido na chamada ao SAConnect
     * @return 0 em caso de sucesso, caso contrario o codigo de erro
     */
    public int SADisconnect( int idConexao )
    {
        if( idConexao < 0 )
        {
            strMsgErro = SQLAdaErrorEnum.SSA613.toString();
            return SQLAdaErrorEnum.SSA613.getReturnCode();
        }

        try
        {
            // Returns 0 on success; the slot keeps its object, and selecionarConexao reuses it
            // once its connection no longer reports itself active.
            connections[idConexao].disconnect();

            // Setando compatibilidade
            strArea = connections[idConexao].getRecord();

            return 0;
        }
        catch( SQLAdaException e )
        {
            // Setando compatibilidade
            strMetodoErro = "SADisconnect";
            strException  = e.toString();
            strMsgErro    = e.getErrorEnum().toString();
            
            return e.getErrorEnum().getReturnCode();
        }
        catch( Exception e )
        {
            // Setando compatibilidade
            strMetodoErro = "SADisconnect";
            strException  = e.toString();
            strMsgErro    = SQLAdaErrorEnum.SSA616.toString();

            return SQLAdaErrorEnum.SSA616.getReturnCode();
        }
    }
}
