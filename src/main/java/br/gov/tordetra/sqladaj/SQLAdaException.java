/*
 * Checked exception for SQLADA client failures that keeps the SQLAdaErrorEnum it was built from,
 * so callers such as SQLAdaJ can recover its return code and text through getErrorEnum; it also
 * keeps the return code it was built with, through getReturnCode. Every
 * constructor starts the message with the enum's "code - message" text, adding " - " and a
 * complementary message when one is given, and can chain a cause.
 */
package br.gov.tordetra.sqladaj;

/**
 * Exceccoes lancadas por problemas na conexao com o SQLADA 
 * 
 */
public class SQLAdaException extends Exception
{
    private static final long serialVersionUID = 1L;

    private SQLAdaErrorEnum errorEnum;

    // lido na criacao: um erro do servidor posterior sobrescreve os valores de SSASERVER
    private int returnCode;
    
    public SQLAdaException( SQLAdaErrorEnum errorMessageEnum )
    {
        super( errorMessageEnum.toString() );
        this.errorEnum = errorMessageEnum;
        this.returnCode = errorMessageEnum.getReturnCode();
    }

    public SQLAdaException( SQLAdaErrorEnum errorMessageEnum, String complementaryMessage )
    {
        super( errorMessageEnum.toString() + " - " + complementaryMessage );
        this.errorEnum = errorMessageEnum;
        this.returnCode = errorMessageEnum.getReturnCode();
    }

    public SQLAdaException( SQLAdaErrorEnum errorMessageEnum, Throwable cause )
    {
        super( errorMessageEnum.toString(), cause );
        this.errorEnum = errorMessageEnum;
        this.returnCode = errorMessageEnum.getReturnCode();
    }

    public SQLAdaException( SQLAdaErrorEnum errorMessageEnum,
                            String complementaryMessage,
                            Throwable cause )
    {
        super( errorMessageEnum.toString()+" - "+complementaryMessage, cause );
        this.errorEnum = errorMessageEnum;
        this.returnCode = errorMessageEnum.getReturnCode();
    }

    public SQLAdaErrorEnum getErrorEnum()
    {
        return this.errorEnum;
    }

    /**
     * Codigo de retorno desta excecao; para SSASERVER, getErrorEnum traz o do ultimo erro do
     * servidor na thread, e getMessage o texto desta.
     */
    public int getReturnCode()
    {
        return this.returnCode;
    }
}
