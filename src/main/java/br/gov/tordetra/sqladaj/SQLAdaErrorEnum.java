/*
 * Lists the error conditions of the SQLADA client, each pairing a numeric return code, a code
 * string and a message. The SQLAdaJ methods return the numeric code, and toString gives the "code
 * - message" text used in exception messages. SSASERVER is the one constant whose values are
 * filled at run time, through generateSSASERVER, and kept apart for each thread.
 */
package br.gov.tordetra.sqladaj;

public enum SQLAdaErrorEnum {

   /**
    * Return codes are zero or negative and match the digits of the code string, so SSA607 carries
    * -7 and SSA930 carries -930.
    */
   SSA600(  0, "SSA600", "RESERVADO"),
   SSA601( -1, "SSA601", "ERRO NO ENVIO DA MENSAGEM"),
   SSA602( -2, "SSA602", "ERRO NO RECEBIMENTO DA MENSAGEM"),
   @Deprecated
   SSA603( -3, "SSA603", "ESTACAO SEM CONECTIVIDADE"),
   SSA604( -4, "SSA604", "IDENTIFICACAO DO SERVIDOR INVALIDA"),
   @Deprecated
   SSA605( -5, "SSA605", "EXCESSO DE CONEXOES TCP/IP"),
   SSA606( -6, "SSA606", "TAMANHO DO COMANDO EXCEDIDO"),
   SSA607( -7, "SSA607", "FALHA NA CONEXAO"),
   SSA608( -8, "SSA608", "SERVIDOR SQLADA INATIVO"),
   SSA609( -9, "SSA609", "SEQUENCIA DE ATUALIZACOES SEM COMMIT"),
   @Deprecated
   SSA610(-10, "SSA610", "NAO HA REGISTROS SELECIONADOS PARA LEITURA"),
   SSA611(-11, "SSA611", "REGISTRO INVALIDO"),
   SSA612(-12, "SSA612", "COMANDO INVALIDO"),
   SSA613(-13, "SSA613", "CONEXAO NAO INICIALIZADA"),
   SSA614(-14, "SSA614", "PARAMETROS INVALIDOS"),
   SSA615(-15, "SSA615", "MEMORIA INSUFICIENTE"),
   SSA616(-16, "SSA616", "EXCECAO INTERNA IDENTIFICADA"),
   
   SSA930(-930, "SSA930", "ROTINA INVALIDA OU INEXISTENTE.EXEC"),

   // erro generico retornado pelo servidor, preenchido por generateSSASERVER
   SSASERVER(0, "", "");
   
   private SQLAdaErrorEnum( int returnCode, String codigo, String mensagem )
   {
       this.returnCode = returnCode;
       this.codigo     = codigo;
       this.mensagem   = mensagem;
   }

    private int returnCode;
    
    private String codigo;
    
    private String mensagem;

    // valores de SSASERVER, proprios de cada thread, para que erros em conexoes de threads
    // diferentes nao se misturem
    private static final ThreadLocal<Integer> returnCodeServidor = ThreadLocal.withInitial( () -> SSASERVER.returnCode );

    private static final ThreadLocal<String> codigoServidor = ThreadLocal.withInitial( () -> SSASERVER.codigo );

    private static final ThreadLocal<String> mensagemServidor = ThreadLocal.withInitial( () -> SSASERVER.mensagem );
    
    public int getReturnCode()
    {
        return this == SSASERVER ? returnCodeServidor.get() : returnCode;
    }

    public String getCodigo()
    {
        return this == SSASERVER ? codigoServidor.get() : codigo;
    }

    public String getMensagem()
    {
        return this == SSASERVER ? mensagemServidor.get() : mensagem;
    }
    
    /**
     * Writes the three values of the SSASERVER constant for the calling thread and returns that
     * constant; the code string is "SSA" followed by the negated return code, so -930 gives
     * "SSA930". A later call on the same thread overwrites them: SQLAdaException keeps its own.
     */
    public static SQLAdaErrorEnum generateSSASERVER( int returnCode, String mensagem )
    {
        mensagemServidor.set( mensagem );
        returnCodeServidor.set( returnCode );
        codigoServidor.set( "SSA"+(returnCode*-1) );
        return SSASERVER;
    }

    @Override
    public String toString()
    {
        return this.getCodigo()+" - "+this.getMensagem();
    }
}
